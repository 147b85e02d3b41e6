/*
 * Mod entry point: the constructor receives the mod event bus and container, registers the config
 * spec, the stamina attachment registry and the packet registration listener, then logs a startup
 * message.
 */
package org.calbeno.sprinttactiquetacz;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.calbeno.sprinttactiquetacz.capability.StaminaAttachments;
import org.calbeno.sprinttactiquetacz.network.PacketHandler;

@Mod(Sprinttactiquetacz.MOD_ID)
public class Sprinttactiquetacz {

    public static final String MOD_ID = "sprinttactiquetacz";
    public static final Logger LOGGER = LogManager.getLogger(MOD_ID);

    public Sprinttactiquetacz(IEventBus modEventBus, ModContainer modContainer) {
        Config.register(modContainer);
        // The deferred register has to be attached to the mod bus during construction so the
        // stamina attachment type exists when registries are built.
        StaminaAttachments.ATTACHMENT_TYPES.register(modEventBus);
        modEventBus.addListener(PacketHandler::register);
        LOGGER.info("Sprint Tactique TACZ - Initialisation");
    }
}

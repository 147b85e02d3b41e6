/*
 * Registers one data attachment type named "stamina" in the mod's namespace; each holder gets a
 * fresh StaminaImpl, and saving and loading go through StaminaImpl's NBT methods.
 */
package org.calbeno.sprinttactiquetacz.capability;

import java.util.function.Supplier;

import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

import org.calbeno.sprinttactiquetacz.Sprinttactiquetacz;

public final class StaminaAttachments {

    public static final DeferredRegister<AttachmentType<?>> ATTACHMENT_TYPES =
            DeferredRegister.create(NeoForgeRegistries.Keys.ATTACHMENT_TYPES, Sprinttactiquetacz.MOD_ID);

    /**
     * The supplier resolves only after registration has run, so call get() when the attachment is
     * used, not during class loading.
     */
    public static final Supplier<AttachmentType<StaminaImpl>> STAMINA =
            ATTACHMENT_TYPES.register("stamina", () ->
                    AttachmentType.serializable(StaminaImpl::new).build());

    private StaminaAttachments() {}
}

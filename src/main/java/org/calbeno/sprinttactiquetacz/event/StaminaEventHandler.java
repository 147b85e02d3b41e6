/*
 * Tracks stamina for each player once per tick, after the player's own update, on whichever side
 * fires the event, reading and writing the player's attached stamina data. While both the
 * tactical-sprint flag and vanilla sprint are on, stamina drops by the configured drain rate and
 * the regen delay is refilled; otherwise the delay counts down before stamina climbs back toward
 * its maximum. Only the server adds or removes the speed modifier, spawns cloud particles, and
 * sends the values to that player's client every fifth tick.
 */
package org.calbeno.sprinttactiquetacz.event;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

import org.calbeno.sprinttactiquetacz.Config;
import org.calbeno.sprinttactiquetacz.Sprinttactiquetacz;
import org.calbeno.sprinttactiquetacz.capability.StaminaAttachments;
import org.calbeno.sprinttactiquetacz.capability.StaminaImpl;
import org.calbeno.sprinttactiquetacz.network.PacketHandler;
import org.calbeno.sprinttactiquetacz.network.StaminaSyncPacket;

/**
 * Event handler that drives all per-tick stamina logic.
 * Handles drain and regeneration on both sides; speed modification, particles, and network sync on the server.
 */
@EventBusSubscriber(modid = Sprinttactiquetacz.MOD_ID)
public class StaminaEventHandler {

    /**
     * A fixed id lets the modifier be looked up, skipped when already present, and removed later,
     * so a player carries at most one of these.
     */
    private static final ResourceLocation SPRINT_MODIFIER_ID =
            ResourceLocation.fromNamespaceAndPath(Sprinttactiquetacz.MOD_ID, "tactical_sprint");

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        Player player = event.getEntity();
        StaminaImpl stamina = player.getData(StaminaAttachments.STAMINA.get());

        // Both checks are needed: a player whose vanilla sprint ends falls into the regen branch
        // even if the tactical flag is still set.
        if (stamina.isTacticalSprinting() && player.isSprinting()) {
            // Drain stamina
            double drain = Config.STAMINA_DRAIN_RATE.get();
            double current = stamina.getStamina();
            // Example: stamina 0.3 with drain 0.5 gives -0.2, so it clamps to 0 instead of going
            // negative; landing exactly on 0 takes this path too.
            if (current - drain <= 0) {
                // Stamina exhausted: stop sprint, start regen delay
                stamina.setStamina(0);
                // Clearing the flag sends the next tick into the regen branch, which removes the
                // speed modifier.
                stamina.setTacticalSprinting(false);
            } else {
                stamina.setStamina(current - drain);
            }
            // Reset regen delay whenever we're draining
            stamina.setRegenDelayTimer(Config.REGEN_DELAY_TICKS.get());

            // The client also runs the drain above, so its local value moves between syncs.
            if (!player.level().isClientSide()) {
                // Apply server-side speed modifier
                AttributeInstance attr = player.getAttribute(Attributes.MOVEMENT_SPEED);
                // The bonus is read only when the modifier is added, so a config change takes
                // effect after the modifier is removed and added again.
                if (attr != null && attr.getModifier(SPRINT_MODIFIER_ID) == null) {
                    // Example: a multiplier of 1.3 gives a bonus of 0.3, adding 0.3 times the base
                    // speed.
                    double bonus = Config.SPRINT_SPEED_MULTIPLIER.get() - 1.0;
                    attr.addTransientModifier(
                            new AttributeModifier(SPRINT_MODIFIER_ID, bonus, AttributeModifier.Operation.ADD_MULTIPLIED_BASE)
                    );
                }
                // Particles
                spawnTacticalSprintParticles(player);
            }
        } else {
            // Regenerate logic
            if (stamina.getRegenDelayTimer() > 0) {
                // With a delay of N, there are N idle ticks with no regen after the last draining
                // tick.
                stamina.setRegenDelayTimer(stamina.getRegenDelayTimer() - 1);
            } else if (stamina.getStamina() < stamina.getMaxStamina()) {
                // Example: stamina 98, rate 5, max 100 gives min(103, 100) = 100.
                stamina.setStamina(Math.min(stamina.getStamina() + Config.STAMINA_REGEN_RATE.get(), stamina.getMaxStamina()));
            }

            if (!player.level().isClientSide()) {
                // Remove speed modifier
                AttributeInstance attr = player.getAttribute(Attributes.MOVEMENT_SPEED);
                // This runs on every non-sprinting tick, whether or not the modifier is currently
                // present.
                if (attr != null) attr.removeModifier(SPRINT_MODIFIER_ID);
            }
        }

        // Sync stamina to the owning player every 5 ticks (4×/sec).
        if (!player.level().isClientSide() && player.tickCount % 5 == 0) {
            // The periodic send includes max stamina, but the client handler stores only stamina
            // and the flag.
            PacketHandler.sendToPlayer(
                    new StaminaSyncPacket(stamina.getStamina(), stamina.getMaxStamina(), stamina.isTacticalSprinting()),
                    (ServerPlayer) player
            );
        }
    }

    /** Emits a few cloud particles a step behind the player while tactical-sprinting. */
    private static void spawnTacticalSprintParticles(Player player) {
        // sendParticles exists only on ServerLevel.
        if (!(player.level() instanceof ServerLevel level)) return;
        // Spawns particles only on every third tick.
        if (player.tickCount % 3 != 0) return;
        // Skips the player when nearly still, below about 0.055 blocks of horizontal movement per
        // tick.
        if (player.getDeltaMovement().horizontalDistanceSqr() < 0.003) return;

        Vec3 look = player.getLookAngle();
        // The look vector is not flattened, so looking steeply up or down puts the puff nearer the
        // player's feet.
        double x = player.getX() - look.x * 0.35;
        double y = player.getY() + 0.12;
        double z = player.getZ() - look.z * 0.35;

        // Sends two particles per burst, spread 0.18 horizontally and 0.05 vertically, with speed
        // 0.02.
        level.sendParticles(ParticleTypes.CLOUD, x, y, z, 2, 0.18, 0.05, 0.18, 0.02);
    }
}

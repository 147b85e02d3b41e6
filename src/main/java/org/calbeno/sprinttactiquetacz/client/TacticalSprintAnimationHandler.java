/*
 * Swaps the TACZ gun's looping run animations for tactical sprint ones while the local player is
 * tactical sprinting, and puts them back afterwards. Each client tick, onClientTick finds the held
 * gun's animation state machine and passes its context to tick, which loads the tactical
 * animations from a mod resource file (cached per resource manager), registers them as prototypes,
 * and either overwrites the run and run_hold prototypes through the mixin accessor or plays the
 * tactical animations directly. Static fields remember the controller in use and the original
 * prototypes so restorePrototypes can undo a swap when sprinting stops, the controller changes or
 * resources reload.
 */
package org.calbeno.sprinttactiquetacz.client;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.tacz.guns.api.TimelessAPI;
import com.tacz.guns.api.client.animation.AnimationController;
import com.tacz.guns.api.client.animation.Animations;
import com.tacz.guns.api.client.animation.ObjectAnimation;
import com.tacz.guns.api.client.animation.ObjectAnimationRunner;
import com.tacz.guns.api.client.animation.statemachine.LuaAnimationStateMachine;
import com.tacz.guns.client.animation.statemachine.GunAnimationStateContext;
import com.tacz.guns.client.resource.ClientAssetsManager;
import com.tacz.guns.client.resource.GunDisplayInstance;
import com.tacz.guns.client.resource.pojo.animation.bedrock.BedrockAnimationFile;

import java.io.Reader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;

import org.calbeno.sprinttactiquetacz.Config;
import org.calbeno.sprinttactiquetacz.Sprinttactiquetacz;
import org.calbeno.sprinttactiquetacz.capability.StaminaAttachments;
import org.calbeno.sprinttactiquetacz.capability.StaminaImpl;
import org.calbeno.sprinttactiquetacz.mixin.AnimationControllerAccessor;

/**
 * Drives the tactical sprint animation by swapping the gun's locomotion prototypes
 * (run / run_hold) with tactical_sprint / tactical_sprint_hold while the player is
 * tactical sprinting. Without the accessor mixin, the tactical animations are played
 * explicitly on the running track instead.
 */
@EventBusSubscriber(modid = Sprinttactiquetacz.MOD_ID, value = Dist.CLIENT)
public class TacticalSprintAnimationHandler {

    /**
     * RUN and RUN_HOLD must match the gun's own prototype names; the tactical names must match
     * animation names inside ANIMATION_FILE.
     */
    private static final String RUN = "run";
    private static final String RUN_HOLD = "run_hold";
    private static final String TACTICAL_RUN = "tactical_sprint";
    private static final String TACTICAL_HOLD = "tactical_sprint_hold";
    // Transition times used when switching into the tactical animations.
    private static final float ENTER_TIME_RUN = 0.4f;
    private static final float ENTER_TIME_HOLD = 0.3f;
    // Transition time back to run/run_hold when tactical sprint ends.
    private static final float RESTORE_TIME = 0.25f;
    /**
     * Read through the client resource manager, so a resource pack can supply its own version of
     * this file.
     */
    private static final ResourceLocation ANIMATION_FILE =
            ResourceLocation.fromNamespaceAndPath(Sprinttactiquetacz.MOD_ID,
                    "animations/tactical_sprint.animation.json");

    /**
     * Identity of the manager the animations were loaded from; a different instance triggers a
     * reload in getAnimations.
     */
    private static ResourceManager cachedResourceManager;
    /**
     * Empty until the first load, and set to empty when the file is missing or unreadable, which
     * makes tick do nothing.
     */
    private static Map<String, ObjectAnimation> cachedAnimations = Map.of();
    /**
     * Controller whose prototype map may currently hold the tactical swap; restorePrototypes
     * writes back into this one.
     */
    private static AnimationController registeredController;
    /**
     * True between a swap and the next restore, so the already swapped tactical entries are never
     * recorded as originals.
     */
    private static boolean prototypesSwapped;
    /**
     * The Present flags tell a missing key from one mapped to null, so a restore removes keys that
     * did not exist instead of inserting null.
     */
    private static boolean originalRunPresent;
    private static boolean originalHoldPresent;
    private static ObjectAnimation originalRun;
    private static ObjectAnimation originalHold;

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        Minecraft minecraft = Minecraft.getInstance();
        LocalPlayer player = minecraft.player;
        if (player == null) {
            return;
        }

        // The config toggle is checked first; with it off the player counts as not tactical
        // sprinting, so tick undoes any swap.
        boolean tacticalSprinting = Config.TACTICAL_SPRINT_ANIMATION.get() && isTacticalSprinting(player);
        ItemStack stack = player.getMainHandItem();

        Optional<GunDisplayInstance> gunDisplay = TimelessAPI.getGunDisplay(stack);
        // Non-gun items return here without touching the cached prototype state.
        if (gunDisplay.isEmpty()) {
            return;
        }

        LuaAnimationStateMachine<GunAnimationStateContext> stateMachine =
                gunDisplay.get().getAnimationStateMachine();
        // The state machine must be initialised before its controller and context are used.
        if (stateMachine == null || !stateMachine.isInitialized()) {
            return;
        }

        // Hands the machine's context, when one exists, to tick along with the sprint state
        // computed above.
        stateMachine.processContextIfExist(context ->
                tick(context, stateMachine, tacticalSprinting));
    }

    private static void tick(GunAnimationStateContext context,
                              LuaAnimationStateMachine<GunAnimationStateContext> stateMachine,
                              boolean tacticalSprinting) {
        // Empty means the animation file did not load; nothing is swapped or played then.
        Map<String, ObjectAnimation> animations = getAnimations();
        if (animations.isEmpty()) {
            return;
        }

        AnimationController controller = stateMachine.getAnimationController();
        // When the gun's controller changes, the swap on the previous controller is undone before
        // the new one is tracked.
        if (controller != registeredController) {
            restorePrototypes();
            registeredController = controller;
        }

        ObjectAnimation tacticalRun = animations.get(TACTICAL_RUN);
        ObjectAnimation tacticalHold = animations.get(TACTICAL_HOLD);
        // Both names must be present in the file; otherwise this tick is skipped.
        if (tacticalRun == null || tacticalHold == null) {
            return;
        }

        // Registering the tactical prototypes under their own names lets the fallback path play
        // them by name; IfAbsent keeps the first instance supplied to this controller.
        controller.providePrototypeIfAbsent(TACTICAL_RUN, () -> tacticalRun);
        controller.providePrototypeIfAbsent(TACTICAL_HOLD, () -> tacticalHold);
        // Null unless the mixin applies to this controller's class; null selects the fallback path
        // below.
        AnimationControllerAccessor accessor =
                controller instanceof AnimationControllerAccessor mixinAccessor ? mixinAccessor : null;

        // Put the original run prototypes back when not tactical sprinting
        if (!tacticalSprinting) {
            // Must happen before the runAnimation call at the end of tick, so asking for run or
            // run_hold resolves to the original prototypes again.
            restorePrototypes();
        }

        // Null when no active track plays a run or tactical animation, for example while idle, so
        // nothing is started.
        RunStep step = findRunStep(controller);
        if (step == null) {
            return;
        }

        if (tacticalSprinting) {
            // Swap prototypes so the controller uses tactical animations for locomotion
            if (accessor != null) {
                // Called every tick while sprinting; the originals are captured only on the first
                // call of a swap.
                swapPrototypes(accessor, tacticalRun, tacticalHold);
                // Matches only while the track still plays an animation named run or run_hold; the
                // tactical object's own name is tactical_sprint or tactical_sprint_hold, so once
                // it plays it is not restarted every tick.
                if (RUN.equals(step.name()) || RUN_HOLD.equals(step.name())) {
                    // Run with the same name: the swapped prototypes now
                    // provide the tactical animation for it.
                    float enterTime = RUN_HOLD.equals(step.name()) ? ENTER_TIME_HOLD : ENTER_TIME_RUN;
                    context.runAnimation(step.name(), step.track(), true,
                            ObjectAnimation.PlayType.LOOP.ordinal(), enterTime);
                }
            } else {
                // Fallback without mixin: explicitly play the tactical animation
                if (RUN.equals(step.name()) || RUN_HOLD.equals(step.name())) {
                    // Maps run to tactical_sprint and run_hold to tactical_sprint_hold; once
                    // playing, the step name is tactical and this branch stops firing.
                    String target = RUN.equals(step.name()) ? TACTICAL_RUN : TACTICAL_HOLD;
                    float enterTime = RUN_HOLD.equals(step.name()) ? ENTER_TIME_HOLD : ENTER_TIME_RUN;
                    context.runAnimation(target, step.track(), true,
                            ObjectAnimation.PlayType.LOOP.ordinal(), enterTime);
                }
            }
        } else if (TACTICAL_RUN.equals(step.name()) || TACTICAL_HOLD.equals(step.name())) {
            // Back to the regular run animation once tactical sprint ends
            String target = context.isOnGround() ? RUN : RUN_HOLD;
            // The ground state picks the target, run on the ground and run_hold otherwise, blended
            // over RESTORE_TIME.
            context.runAnimation(target, step.track(), true,
                    ObjectAnimation.PlayType.LOOP.ordinal(), RESTORE_TIME);
        }
    }

    private static void swapPrototypes(AnimationControllerAccessor accessor,
                                        ObjectAnimation tacticalRun,
                                        ObjectAnimation tacticalHold) {
        Map<String, ObjectAnimation> prototypes = accessor.sprinttactiquetacz$getPrototypes();
        // Originals are recorded once per swap; recording again while swapped would capture the
        // tactical animations as originals.
        if (!prototypesSwapped) {
            originalRunPresent = prototypes.containsKey(RUN);
            originalRun = prototypes.get(RUN);
            originalHoldPresent = prototypes.containsKey(RUN_HOLD);
            originalHold = prototypes.get(RUN_HOLD);
            prototypesSwapped = true;
        }
        prototypes.put(RUN, tacticalRun);
        prototypes.put(RUN_HOLD, tacticalHold);
    }

    private static void restorePrototypes() {
        if (!prototypesSwapped) {
            return;
        }
        // Cleared before writing back, so the flag resets even when the controller has no accessor
        // and nothing can be written.
        prototypesSwapped = false;
        if (registeredController instanceof AnimationControllerAccessor accessor) {
            Map<String, ObjectAnimation> prototypes = accessor.sprinttactiquetacz$getPrototypes();
            // A key that was absent before the swap is removed instead of being set to null.
            if (originalRunPresent) {
                prototypes.put(RUN, originalRun);
            } else {
                prototypes.remove(RUN);
            }
            if (originalHoldPresent) {
                prototypes.put(RUN_HOLD, originalHold);
            } else {
                prototypes.remove(RUN_HOLD);
            }
        }
        // Released so the replaced animations are no longer held after a restore.
        originalRun = null;
        originalHold = null;
    }

    private static RunStep findRunStep(AnimationController controller) {
        // Only updating tracks are scanned, and tracks whose runner is missing or stopped are
        // skipped.
        Iterable<Integer> tracks = controller.getUpdatingTrackArray();
        if (tracks == null) {
            return null;
        }

        RunStep found = null;
        for (int track : tracks) {
            ObjectAnimationRunner runner = controller.getAnimation(track);
            if (runner == null || runner.isStopped()) {
                continue;
            }
            // During a blend the destination counts, so a track fading into another animation is
            // judged by where it is going.
            ObjectAnimationRunner effective = runner.getTransitionTo() != null
                    ? runner.getTransitionTo() : runner;
            ObjectAnimation animation = effective.getAnimation();
            if (animation != null
                    && (RUN.equals(animation.name)
                        || RUN_HOLD.equals(animation.name)
                        || TACTICAL_RUN.equals(animation.name)
                        || TACTICAL_HOLD.equals(animation.name))) {
                // No break: when several tracks match, the last matching track in iteration order
                // wins.
                found = new RunStep(track, animation.name);
            }
        }
        return found;
    }

    private static boolean isTacticalSprinting(LocalPlayer player) {
        // Vanilla sprinting is required too: an attachment flag of true while not sprinting still
        // gives false.
        if (!player.isSprinting()) {
            return false;
        }

        // Reads the client's copy of the stamina attachment.
        StaminaImpl stamina = player.getData(StaminaAttachments.STAMINA.get());
        return stamina.isTacticalSprinting();
    }

    private static Map<String, ObjectAnimation> getAnimations() {
        ResourceManager resourceManager = Minecraft.getInstance().getResourceManager();
        // Compared by identity; a new manager instance means resources were reloaded, so the
        // animations are rebuilt.
        if (resourceManager != cachedResourceManager) {
            // Restore before nulling — otherwise a resource reload leaves the old
            // controller with tactical prototypes still registered.
            restorePrototypes();
            registeredController = null;
            cachedResourceManager = resourceManager;
            cachedAnimations = loadAnimations(resourceManager);
        }
        return cachedAnimations;
    }

    private static Map<String, ObjectAnimation> loadAnimations(ResourceManager resourceManager) {
        Optional<Resource> resource = resourceManager.getResource(ANIMATION_FILE);
        if (resource.isEmpty()) {
            Sprinttactiquetacz.LOGGER.warn("Animation de sprint tactique introuvable : {}", ANIMATION_FILE);
            return Map.of();
        }

        // try-with-resources closes the reader on success and failure; any exception during
        // parsing is logged and yields an empty map.
        try (Reader reader = resource.get().openAsReader()) {
            JsonElement json = JsonParser.parseReader(reader);
            BedrockAnimationFile file = ClientAssetsManager.GSON.fromJson(json, BedrockAnimationFile.class);
            if (file == null || file.getAnimations() == null) {
                Sprinttactiquetacz.LOGGER.warn("Animation de sprint tactique illisible : {}", ANIMATION_FILE);
                return Map.of();
            }

            // Built with the TACZ Bedrock loader, then indexed by each animation's own name; with
            // a duplicate name the last one wins.
            List<ObjectAnimation> animations = Animations.createAnimationFromBedrock(file);
            Map<String, ObjectAnimation> byName = new HashMap<>();
            for (ObjectAnimation animation : animations) {
                byName.put(animation.name, animation);
            }
            return byName;
        } catch (Exception e) {
            Sprinttactiquetacz.LOGGER.error("Echec du chargement de l'animation de sprint tactique", e);
            return Map.of();
        }
    }

    /**
     * Track index and animation name of the locomotion animation that findRunStep found.
     */
    private record RunStep(int track, String name) {}
}

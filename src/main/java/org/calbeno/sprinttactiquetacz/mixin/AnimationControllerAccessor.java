/*
 * Lets this mod read TaCZ's animation controller's private prototypes map, keyed by name.
 */
package org.calbeno.sprinttactiquetacz.mixin;

import com.tacz.guns.api.client.animation.AnimationController;
import com.tacz.guns.api.client.animation.ObjectAnimation;

import java.util.Map;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Exposes {@code AnimationController}'s private {@code prototypes} map.
 */
@Mixin(AnimationController.class)
public interface AnimationControllerAccessor {

    /**
     * Callers cast an AnimationController to this interface, and Mixin supplies the body.
     */
    @Accessor("prototypes")
    Map<String, ObjectAnimation> sprinttactiquetacz$getPrototypes();
}

// Stand-in for TACZ's LuaAnimationStateMachine: drives one animation controller and, once initialised,
// hands out its context.
package com.tacz.guns.api.client.animation.statemachine;

import java.util.function.Consumer;

import com.tacz.guns.api.client.animation.AnimationController;

public class LuaAnimationStateMachine<T> {
    private final AnimationController animationController;
    private T context;

    public LuaAnimationStateMachine(AnimationController animationController) {
        this.animationController = animationController;
    }

    public void initialize(T context) {
        this.context = context;
    }

    public boolean isInitialized() {
        return context != null;
    }

    public void processContextIfExist(Consumer<T> consumer) {
        if (context != null) {
            consumer.accept(context);
        }
    }

    public AnimationController getAnimationController() {
        return animationController;
    }

    public void update(float seconds) {
        animationController.update(seconds);
    }
}

// Stand-in for TACZ's GunDisplayInstance: a gun's client display and its animation state machine.
package com.tacz.guns.client.resource;

import com.tacz.guns.api.client.animation.statemachine.LuaAnimationStateMachine;
import com.tacz.guns.client.animation.statemachine.GunAnimationStateContext;

public class GunDisplayInstance {
    private final LuaAnimationStateMachine<GunAnimationStateContext> animationStateMachine;

    public GunDisplayInstance(LuaAnimationStateMachine<GunAnimationStateContext> animationStateMachine) {
        this.animationStateMachine = animationStateMachine;
    }

    public LuaAnimationStateMachine<GunAnimationStateContext> getAnimationStateMachine() {
        return animationStateMachine;
    }
}

// Stand-in for TACZ's ObjectAnimationRunner: plays one animation, and fades into the next one.
package com.tacz.guns.api.client.animation;

public class ObjectAnimationRunner {
    private final ObjectAnimation animation;
    private final ObjectAnimation.PlayType playType;
    private float progress;
    private ObjectAnimationRunner transitionTo;
    private float transitionTime;
    private float transitionProgress;

    public ObjectAnimationRunner(ObjectAnimation animation, ObjectAnimation.PlayType playType) {
        this.animation = animation;
        this.playType = playType;
    }

    public ObjectAnimation getAnimation() {
        return animation;
    }

    public ObjectAnimationRunner getTransitionTo() {
        return transitionTo;
    }

    public boolean isStopped() {
        return playType == ObjectAnimation.PlayType.PLAY_ONCE_STOP && progress >= animation.lengthS;
    }

    void transition(ObjectAnimationRunner target, float time) {
        transitionTo = target;
        transitionTime = time;
        transitionProgress = 0F;
    }

    /** Advances the animation; returns the runner the track holds afterwards. */
    ObjectAnimationRunner update(float seconds) {
        progress += seconds;
        if (transitionTo == null) {
            return this;
        }
        transitionTo.progress += seconds;
        transitionProgress += seconds;
        return transitionProgress >= transitionTime ? transitionTo : this;
    }
}

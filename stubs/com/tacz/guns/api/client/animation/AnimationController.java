// Stand-in for TACZ's AnimationController: animation prototypes by name, and a runner on each track.
package com.tacz.guns.api.client.animation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Supplier;

public class AnimationController {
    private final Map<String, ObjectAnimation> prototypes = new HashMap<>();
    private final Map<Integer, ObjectAnimationRunner> tracks = new TreeMap<>();

    public AnimationController(List<ObjectAnimation> animations) {
        animations.forEach(animation -> prototypes.put(animation.name, animation));
    }

    public void providePrototypeIfAbsent(String name, Supplier<ObjectAnimation> supplier) {
        prototypes.computeIfAbsent(name, key -> supplier.get());
    }

    public List<Integer> getUpdatingTrackArray() {
        return new ArrayList<>(tracks.keySet());
    }

    public ObjectAnimationRunner getAnimation(int track) {
        return tracks.get(track);
    }

    public void runAnimation(int track, String name, ObjectAnimation.PlayType playType, float transitionTimeS) {
        ObjectAnimation prototype = prototypes.get(name);
        if (prototype == null) {
            return;
        }
        ObjectAnimationRunner runner = new ObjectAnimationRunner(prototype, playType);
        ObjectAnimationRunner current = tracks.get(track);
        if (current != null && !current.isStopped() && transitionTimeS > 0) {
            current.transition(runner, transitionTimeS);
        } else {
            tracks.put(track, runner);
        }
    }

    public void update(float seconds) {
        tracks.replaceAll((track, runner) -> runner.update(seconds));
    }
}

// Stand-in for TACZ's Animations: builds object animations from a Bedrock animation file.
package com.tacz.guns.api.client.animation;

import java.util.List;

import com.tacz.guns.client.resource.pojo.animation.bedrock.BedrockAnimationFile;

public final class Animations {
    private Animations() {}

    /** One animation per entry of the file, named by its key. */
    public static List<ObjectAnimation> createAnimationFromBedrock(BedrockAnimationFile file) {
        return file.getAnimations().entrySet().stream()
                .map(entry -> new ObjectAnimation(entry.getKey(), entry.getValue().getAnimationLength()))
                .toList();
    }
}

// Stand-in for TACZ's BedrockAnimationFile: a Bedrock animation file's animations by name.
package com.tacz.guns.client.resource.pojo.animation.bedrock;

import java.util.Map;

import com.google.gson.annotations.SerializedName;

public class BedrockAnimationFile {
    private Map<String, BedrockAnimation> animations;

    public Map<String, BedrockAnimation> getAnimations() {
        return animations;
    }

    public static class BedrockAnimation {
        @SerializedName("animation_length")
        private float animationLength;

        public float getAnimationLength() {
            return animationLength;
        }
    }
}

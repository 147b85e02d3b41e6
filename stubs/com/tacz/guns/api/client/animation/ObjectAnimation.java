// Stand-in for TACZ's ObjectAnimation: a named animation and its length.
package com.tacz.guns.api.client.animation;

public class ObjectAnimation {
    public final String name;
    public final float lengthS;

    public ObjectAnimation(String name, float lengthS) {
        this.name = name;
        this.lengthS = lengthS;
    }

    public enum PlayType {
        PLAY_ONCE_STOP, LOOP
    }
}

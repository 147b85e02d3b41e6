// Stand-in for Minecraft 1.21.1's ParticleTypes: the particle types the mod sends.
package net.minecraft.core.particles;

public final class ParticleTypes {
    public static final SimpleParticleType CLOUD = new SimpleParticleType("cloud");

    public record SimpleParticleType(String name) {}

    private ParticleTypes() {}
}

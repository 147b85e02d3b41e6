// Stand-in for Minecraft 1.21.1's ServerLevel: a server-side level that records the particles it sends.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
    private final List<SentParticles> sentParticles = new ArrayList<>();

    public ServerLevel() {
        super(false);
    }

    /**
     * Only records type, position and count; Minecraft sends the particles to nearby players.
     */
    public void sendParticles(ParticleTypes.SimpleParticleType type, double x, double y, double z, int count,
                              double xDist, double yDist, double zDist, double speed) {
        sentParticles.add(new SentParticles(type, x, y, z, count));
    }

    public List<SentParticles> getSentParticles() {
        return sentParticles;
    }

    public record SentParticles(ParticleTypes.SimpleParticleType type, double x, double y, double z, int count) {}
}

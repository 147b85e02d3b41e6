// Stand-in for Minecraft 1.21.1's Player (with what it inherits from Entity and LivingEntity and
// NeoForge's attachments): position, look, sprint, attributes, hand, food and attached data.
package net.minecraft.world.entity.player;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.attachment.AttachmentType;

public abstract class Player {
    /** A player's base movement speed, in blocks a tick. */
    private static final double BASE_MOVEMENT_SPEED = 0.1;

    public double xo;
    public double zo;
    public int tickCount;

    private final Level level;
    private final Map<ResourceLocation, AttributeInstance> attributes = new HashMap<>();
    private final Map<AttachmentType<?>, Object> attachments = new HashMap<>();
    private final FoodData foodData = new FoodData();
    private double x;
    private double y;
    private double z;
    private float yRot;
    private float xRot;
    private Vec3 deltaMovement = Vec3.ZERO;
    private boolean sprinting;
    private boolean onGround;
    private ItemStack mainHand = ItemStack.EMPTY;

    protected Player(Level level) {
        this.level = level;
        attributes.put(Attributes.MOVEMENT_SPEED, new AttributeInstance(BASE_MOVEMENT_SPEED));
    }

    public Level level() {
        return level;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    /** Places the player there, as if it had been there the tick before too. */
    public void moveTo(double x, double y, double z) {
        this.x = this.xo = x;
        this.y = y;
        this.z = this.zo = z;
    }

    /** Starts a tick: the current position becomes the previous one. */
    public void setOldPos() {
        xo = x;
        zo = z;
    }

    public void move(Vec3 delta) {
        x += delta.x;
        y += delta.y;
        z += delta.z;
        deltaMovement = delta;
    }

    public Vec3 getDeltaMovement() {
        return deltaMovement;
    }

    public void setRot(float yRot, float xRot) {
        this.yRot = yRot;
        this.xRot = xRot;
    }

    /** Unit vector of the view: yaw 0 looks south (+z), 90 west (-x); pitch 90 looks straight down. */
    public Vec3 getLookAngle() {
        double pitch = Math.toRadians(xRot);
        double yaw = Math.toRadians(-yRot);
        return new Vec3(Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
    }

    public float getBbWidth() {
        return 0.6F;
    }

    public boolean isSprinting() {
        return sprinting;
    }

    public void setSprinting(boolean sprinting) {
        this.sprinting = sprinting;
    }

    public boolean onGround() {
        return onGround;
    }

    public void setOnGround(boolean onGround) {
        this.onGround = onGround;
    }

    public AttributeInstance getAttribute(ResourceLocation attribute) {
        return attributes.get(attribute);
    }

    public ItemStack getMainHandItem() {
        return mainHand;
    }

    public void setMainHandItem(ItemStack stack) {
        this.mainHand = stack;
    }

    public FoodData getFoodData() {
        return foodData;
    }

    @SuppressWarnings("unchecked")
    public <T> T getData(AttachmentType<T> type) {
        return (T) attachments.computeIfAbsent(type, AttachmentType::createDefault);
    }
}

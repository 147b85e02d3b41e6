// Stand-in host, not part of the mod: does NeoForge's and Minecraft's part as a physical client with an
// integrated server (Dist.CLIENT). It loads the mod from its mods.toml, applies its mixin config, posts
// the registration events, ticks a client player and a server player, renders the HUD layers, and its
// main plays one short session.
package standin;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.invoke.MethodHandles;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tacz.guns.api.TimelessAPI;
import com.tacz.guns.api.client.animation.AnimationController;
import com.tacz.guns.api.client.animation.ObjectAnimation;
import com.tacz.guns.api.client.animation.statemachine.LuaAnimationStateMachine;
import com.tacz.guns.client.animation.statemachine.GunAnimationStateContext;
import com.tacz.guns.client.resource.GunDisplayInstance;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.LayeredDraw;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.event.RenderGuiLayerEvent;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;
import net.neoforged.neoforge.common.ModConfigSpec;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.NeoForgeRegistries;
import net.neoforged.neoforge.registries.RegisterEvent;
import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;
import org.spongepowered.asm.mixin.gen.Accessor;

public final class Host {
    public static final Dist DIST = Dist.CLIENT;
    public static final ResourceLocation GUN = ResourceLocation.fromNamespaceAndPath("tacz", "modern_kinetic_gun");
    /** The track a gun's locomotion animations play on. */
    public static final int MOVEMENT_TRACK = 1;
    private static final float TICK_SECONDS = 0.05F;

    static {
        // The game's logging prints INFO lines; log4j's default configuration shows only errors.
        System.setProperty("org.apache.logging.log4j.level", "INFO");
    }

    public static IEventBus modBus;
    public static IEventBus gameBus;
    public static ModContainer container;
    /** Each @EventBusSubscriber class, and the bus it was registered on. */
    public static final Map<Class<?>, IEventBus> subscribers = new LinkedHashMap<>();
    /** What the registry events registered, by name. */
    public static final Map<ResourceLocation, Object> registered = new LinkedHashMap<>();
    /** Mixin target, and the class the host made from it and the mixins applied to it. */
    public static final Map<Class<?>, Class<?>> mixedClasses = new HashMap<>();
    /** The HUD layers, drawn in this order. */
    public static final List<Map.Entry<ResourceLocation, LayeredDraw.Layer>> layers = new ArrayList<>(List.of(
            Map.entry(VanillaGuiLayers.PLAYER_HEALTH, statusBar(-91, 0xFFFF1313)),
            Map.entry(VanillaGuiLayers.FOOD_LEVEL, statusBar(10, 0xFF8B5A2B))));

    public static ServerLevel serverLevel;
    public static ServerPlayer serverPlayer;
    /** Where both players walk each tick, or null when they stand still. */
    private static Vec3 walking;

    private Host() {}

    public static void load(boolean applyMixins) throws Exception {
        construct(applyMixins);
        register();
    }

    /** Reads the mod's mods.toml, applies its mixin config, constructs the mod and registers its subscribers. */
    public static void construct(boolean applyMixins) throws Exception {
        URL modsToml = Host.class.getClassLoader().getResource("META-INF/neoforge.mods.toml");
        String toml = new String(modsToml.openStream().readAllBytes(), StandardCharsets.UTF_8);
        String modId = tomlValue(toml, "modId");
        if (applyMixins) {
            applyMixins(tomlValue(toml, "config"));
        }
        List<Class<?>> classes = scan(Path.of(modsToml.toURI()).getParent().getParent());

        modBus = BusBuilder.builder().markerType(IModBusEvent.class).build();
        gameBus = BusBuilder.builder().build();
        container = new ModContainer(modId);
        Class<?> modClass = classes.stream()
                .filter(c -> c.isAnnotationPresent(Mod.class) && c.getAnnotation(Mod.class).value().equals(modId))
                .findFirst().orElseThrow(() -> new IllegalStateException("No @Mod class for " + modId));
        modClass.getConstructor(IEventBus.class, ModContainer.class).newInstance(modBus, container);

        for (Class<?> type : classes) {
            EventBusSubscriber subscriber = type.getAnnotation(EventBusSubscriber.class);
            if (subscriber == null || !subscriber.modid().equals(modId) || !Arrays.asList(subscriber.value()).contains(DIST)) {
                continue;
            }
            IEventBus bus = switch (subscriber.bus()) {
                case MOD -> modBus;
                case GAME -> gameBus;
                case AUTOMATIC -> Arrays.stream(type.getDeclaredMethods())
                        .filter(m -> m.isAnnotationPresent(SubscribeEvent.class))
                        .allMatch(m -> IModBusEvent.class.isAssignableFrom(m.getParameterTypes()[0])) ? modBus : gameBus;
            };
            bus.register(type);
            subscribers.put(type, bus);
        }
    }

    /** Posts the registry, payload and GUI-layer registration events on the mod bus. */
    public static void register() {
        registered.putAll(modBus.post(new RegisterEvent(NeoForgeRegistries.Keys.ATTACHMENT_TYPES)).getRegistered());
        modBus.post(new RegisterPayloadHandlersEvent());
        modBus.post(new RegisterGuiLayersEvent(layers));
    }

    /** A fresh world: configs at their defaults, both players on the ground at (0.5, 64, 0.5), keys up. */
    public static void join() {
        container.getConfigs().values().forEach(spec -> spec.getValues().forEach(Host::resetToDefault));
        serverLevel = new ServerLevel();
        serverPlayer = new ServerPlayer(serverLevel);
        Minecraft.getInstance().player = new LocalPlayer(new Level(true));
        PacketDistributor.connectedPlayer = serverPlayer;
        for (Player player : players()) {
            player.moveTo(0.5, 64.0, 0.5);
            player.setOnGround(true);
        }
        Minecraft.getInstance().options.keySprint.setDown(false);
        walking = null;
    }

    public static List<Player> players() {
        return List.of(Minecraft.getInstance().player, serverPlayer);
    }

    public static void look(float yRot, float xRot) {
        players().forEach(player -> player.setRot(yRot, xRot));
    }

    /** Both players walk that way at their movement speed each tick; null stops them. */
    public static void walk(Vec3 direction) {
        walking = direction == null ? null : new Vec3(direction.x, 0.0, direction.z).normalize();
    }

    public static void walkForward() {
        walk(serverPlayer.getLookAngle());
    }

    /** The player presses the sprint key and holds it through one tick. */
    public static void pressSprint() {
        Minecraft.getInstance().options.keySprint.setDown(true);
        tick();
    }

    /** The player lets go of the sprint key for one tick. */
    public static void releaseSprint() {
        Minecraft.getInstance().options.keySprint.setDown(false);
        tick();
    }

    /** Press, release, press again and hold: a tick apart, well within a double tap. */
    public static void doubleTapSprint() {
        pressSprint();
        releaseSprint();
        pressSprint();
    }

    /** One client tick, then one server tick. */
    public static void tick() {
        Minecraft minecraft = Minecraft.getInstance();
        // As the game does: holding sprint while moving forward sprints on both sides, letting go stops.
        if (!minecraft.options.keySprint.isDown()) {
            players().forEach(player -> player.setSprinting(false));
        } else if (walking != null) {
            players().forEach(player -> player.setSprinting(true));
        }
        tickPlayer(minecraft.player);
        gameBus.post(new ClientTickEvent.Post());
        TimelessAPI.getGunDisplay(minecraft.player.getMainHandItem())
                .ifPresent(gun -> gun.getAnimationStateMachine().update(TICK_SECONDS));
        tickPlayer(serverPlayer);
    }

    public static void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            tick();
        }
    }

    private static void tickPlayer(Player player) {
        gameBus.post(new PlayerTickEvent.Pre(player));
        player.setOldPos();
        player.tickCount++;
        double speed = player.getAttribute(Attributes.MOVEMENT_SPEED).getValue();
        player.move(walking == null ? Vec3.ZERO : walking.scale(speed));
        gameBus.post(new PlayerTickEvent.Post(player));
    }

    /** Draws every HUD layer whose RenderGuiLayerEvent.Pre is not cancelled, in order. */
    public static GuiGraphics renderFrame() {
        GuiGraphics graphics = new GuiGraphics();
        for (Map.Entry<ResourceLocation, LayeredDraw.Layer> layer : layers) {
            if (!gameBus.post(new RenderGuiLayerEvent.Pre(layer.getKey())).isCanceled()) {
                layer.getValue().render(graphics, DeltaTracker.ONE);
            }
        }
        return graphics;
    }

    /** Puts a TACZ gun in the client player's hand, its run animation playing. */
    public static AnimationController giveGun() throws ReflectiveOperationException {
        List<ObjectAnimation> animations = List.of(new ObjectAnimation("idle", 1F), new ObjectAnimation("run", 1F),
                new ObjectAnimation("run_hold", 1F));
        AnimationController controller = create(AnimationController.class, new Class<?>[] {List.class}, animations);
        LuaAnimationStateMachine<GunAnimationStateContext> stateMachine = new LuaAnimationStateMachine<>(controller);
        GunAnimationStateContext context = new GunAnimationStateContext(controller);
        stateMachine.initialize(context);
        context.runAnimation("run", MOVEMENT_TRACK, false, ObjectAnimation.PlayType.LOOP.ordinal(), 0F);
        TimelessAPI.registerGunDisplay(GUN, new GunDisplayInstance(stateMachine));
        Minecraft.getInstance().player.setMainHandItem(new ItemStack(GUN));
        return controller;
    }

    /** A new instance of the type, made from the class the mixins were applied to when there is one. */
    public static <T> T create(Class<T> type, Class<?>[] parameters, Object... arguments) throws ReflectiveOperationException {
        return type.cast(mixedClasses.getOrDefault(type, type).getConstructor(parameters).newInstance(arguments));
    }

    private static void applyMixins(String config) throws IOException, ReflectiveOperationException {
        JsonObject json;
        try (InputStreamReader reader = new InputStreamReader(resource(config), StandardCharsets.UTF_8)) {
            json = JsonParser.parseReader(reader).getAsJsonObject();
        }
        Map<Class<?>, List<Class<?>>> byTarget = new LinkedHashMap<>();
        for (String side : List.of("mixins", "client")) {
            for (JsonElement name : json.has(side) ? json.getAsJsonArray(side) : new com.google.gson.JsonArray()) {
                String mixin = json.get("package").getAsString() + "." + name.getAsString();
                for (String target : mixinTargets(mixin)) {
                    byTarget.computeIfAbsent(Class.forName(target), t -> new ArrayList<>()).add(Class.forName(mixin));
                }
            }
        }
        for (Map.Entry<Class<?>, List<Class<?>>> entry : byTarget.entrySet()) {
            Class<?> target = entry.getKey();
            byte[] mixed = mixedClass(target, entry.getValue());
            mixedClasses.put(target, MethodHandles.privateLookupIn(target, MethodHandles.lookup())
                    .defineHiddenClass(mixed, true, MethodHandles.Lookup.ClassOption.NESTMATE).lookupClass());
        }
    }

    /** The classes named by a mixin's @Mixin, which is only kept in its class file. */
    private static List<String> mixinTargets(String mixin) throws IOException {
        List<String> targets = new ArrayList<>();
        try (InputStream in = resource(mixin.replace('.', '/') + ".class")) {
            new ClassReader(in).accept(new ClassVisitor(Opcodes.ASM9) {
                @Override
                public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
                    if (!descriptor.equals("Lorg/spongepowered/asm/mixin/Mixin;")) {
                        return null;
                    }
                    return new AnnotationVisitor(Opcodes.ASM9) {
                        @Override
                        public AnnotationVisitor visitArray(String name) {
                            return !name.equals("value") ? null : new AnnotationVisitor(Opcodes.ASM9) {
                                @Override
                                public void visit(String unused, Object value) {
                                    targets.add(((Type) value).getClassName());
                                }
                            };
                        }
                    };
                }
            }, ClassReader.SKIP_CODE);
        }
        return targets;
    }

    /**
     * A subclass of the target that implements the mixins, each @Accessor method returning the target's
     * field. It joins the target's nest, so it may read the target's private fields as Mixin's merge does.
     */
    private static byte[] mixedClass(Class<?> target, List<Class<?>> mixins) throws NoSuchFieldException {
        String owner = Type.getInternalName(target);
        ClassWriter writer = new ClassWriter(ClassWriter.COMPUTE_MAXS);
        writer.visit(Opcodes.V17, Opcodes.ACC_PUBLIC | Opcodes.ACC_FINAL, owner + "$Mixed", null, owner,
                mixins.stream().map(Type::getInternalName).toArray(String[]::new));
        for (Constructor<?> constructor : target.getConstructors()) {
            String descriptor = Type.getConstructorDescriptor(constructor);
            MethodVisitor method = writer.visitMethod(Opcodes.ACC_PUBLIC, "<init>", descriptor, null, null);
            method.visitVarInsn(Opcodes.ALOAD, 0);
            int slot = 1;
            for (Type argument : Type.getArgumentTypes(descriptor)) {
                method.visitVarInsn(argument.getOpcode(Opcodes.ILOAD), slot);
                slot += argument.getSize();
            }
            method.visitMethodInsn(Opcodes.INVOKESPECIAL, owner, "<init>", descriptor, false);
            method.visitInsn(Opcodes.RETURN);
            method.visitMaxs(0, 0);
            method.visitEnd();
        }
        for (Class<?> mixin : mixins) {
            for (Method accessor : mixin.getDeclaredMethods()) {
                if (!accessor.isAnnotationPresent(Accessor.class)) {
                    continue;
                }
                Field field = target.getDeclaredField(accessor.getAnnotation(Accessor.class).value());
                MethodVisitor method = writer.visitMethod(Opcodes.ACC_PUBLIC, accessor.getName(),
                        Type.getMethodDescriptor(accessor), null, null);
                method.visitVarInsn(Opcodes.ALOAD, 0);
                method.visitFieldInsn(Opcodes.GETFIELD, owner, field.getName(), Type.getDescriptor(field.getType()));
                method.visitInsn(Type.getType(field.getType()).getOpcode(Opcodes.IRETURN));
                method.visitMaxs(0, 0);
                method.visitEnd();
            }
        }
        writer.visitEnd();
        return writer.toByteArray();
    }

    private static <T> void resetToDefault(ModConfigSpec.ConfigValue<T> value) {
        value.set(value.getDefault());
    }

    private static LayeredDraw.Layer statusBar(int offsetFromCentre, int color) {
        return (graphics, deltaTracker) -> {
            int x = Minecraft.getInstance().getWindow().getGuiScaledWidth() / 2 + offsetFromCentre;
            int y = Minecraft.getInstance().getWindow().getGuiScaledHeight() - 39;
            graphics.fill(x, y, x + 81, y + 9, color);
        };
    }

    private static String tomlValue(String toml, String key) {
        Matcher matcher = Pattern.compile("(?m)^\\s*" + key + "\\s*=\\s*\"([^\"]*)\"").matcher(toml);
        if (!matcher.find()) {
            throw new IllegalStateException("mods.toml has no " + key);
        }
        return matcher.group(1);
    }

    private static InputStream resource(String name) throws IOException {
        InputStream in = Host.class.getClassLoader().getResourceAsStream(name);
        if (in == null) {
            throw new IOException("Missing resource " + name);
        }
        return in;
    }

    private static List<Class<?>> scan(Path root) throws IOException, ClassNotFoundException {
        List<Class<?>> classes = new ArrayList<>();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : files.filter(f -> f.toString().endsWith(".class")).sorted().toList()) {
                String name = root.relativize(file).toString().replace(file.getFileSystem().getSeparator(), ".");
                classes.add(Class.forName(name.substring(0, name.length() - ".class".length()), false, Host.class.getClassLoader()));
            }
        }
        return classes;
    }

    public static void main(String[] args) throws Exception {
        load(true);
        System.out.println("Registered config specs: " + container.getConfigs().keySet());
        System.out.println("Registered: " + registered.keySet());
    }
}

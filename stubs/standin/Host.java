// Stand-in host, not part of the mod: does NeoForge's and Minecraft's part as a physical client with an
// integrated server (Dist.CLIENT). It loads the mod from its mods.toml, applies its mixin config, posts
// the registration events, ticks a client player and a server player and renders the HUD layers; its
// main plays one short session.
package standin;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.invoke.MethodHandles;
import java.lang.reflect.Constructor;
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
import com.tacz.guns.api.client.animation.ObjectAnimationRunner;
import com.tacz.guns.api.client.animation.statemachine.LuaAnimationStateMachine;
import com.tacz.guns.client.animation.statemachine.GunAnimationStateContext;
import com.tacz.guns.client.resource.GunDisplayInstance;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.LayeredDraw;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.properties.DoorHingeSide;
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
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.neoforged.neoforge.registries.NeoForgeRegistries;
import net.neoforged.neoforge.registries.RegisterEvent;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Everything runs on one thread through shared statics. load calls construct first, which builds
 * both buses and the container, and then register. join resets the configs and makes the players
 * that tick, walk, giveGun and report read, so it must run before them. applyMixins fills
 * mixedClasses, and giveGun builds its controller from that map. Each tick moves the client
 * player, updates the held gun's state machine, then moves the server player.
 */
public final class Host {
    public static final Dist DIST = Dist.CLIENT;
    public static final ResourceLocation GUN = ResourceLocation.fromNamespaceAndPath("tacz", "modern_kinetic_gun");
    /** The track a gun's locomotion animations play on. */
    public static final int MOVEMENT_TRACK = 1;

    static {
        // The game's log shows INFO lines; log4j's default configuration shows only errors.
        System.setProperty("org.apache.logging.log4j.level", "INFO");
    }

    public static IEventBus modBus;
    public static IEventBus gameBus;
    public static ModContainer container;
    /** Each @EventBusSubscriber class, and the bus it was registered on. */
    public static final Map<Class<?>, IEventBus> subscribers = new LinkedHashMap<>();
    public static final Map<ResourceLocation, Object> registered = new LinkedHashMap<>();
    /** Each mixin target, and the class made from it with the mixins applied. */
    public static final Map<Class<?>, Class<?>> mixedClasses = new HashMap<>();
    /** The HUD layers in drawing order, and those the last frame drew. */
    public static final List<Map.Entry<ResourceLocation, LayeredDraw.Layer>> layers = new ArrayList<>(List.of(
            Map.entry(VanillaGuiLayers.PLAYER_HEALTH, statusBar(-91, 0xFFFF1313)),
            Map.entry(VanillaGuiLayers.FOOD_LEVEL, statusBar(10, 0xFF8B5A2B))));
    public static final List<ResourceLocation> drawnLayers = new ArrayList<>();

    public static ServerLevel serverLevel;
    public static ServerPlayer serverPlayer;
    /** Where both players walk each tick, or null when they stand still. */
    private static Vec3 walking;

    private Host() {}

    public static void load(boolean applyMixins) throws Exception {
        construct(applyMixins);
        register();
    }

    /** Reads the mods.toml, applies the mixin config, constructs the mod and registers its subscribers. */
    public static void construct(boolean applyMixins) throws Exception {
        URL modsToml = Host.class.getClassLoader().getResource("META-INF/neoforge.mods.toml");
        String toml = new String(modsToml.openStream().readAllBytes(), StandardCharsets.UTF_8);
        String modId = tomlValue(toml, "modId");
        if (applyMixins) {
            applyMixins(tomlValue(toml, "config"));
        }
        modBus = BusBuilder.builder().markerType(IModBusEvent.class).build();
        gameBus = BusBuilder.builder().build();
        container = new ModContainer();
        Path root = Path.of(modsToml.toURI()).getParent().getParent();
        List<Path> files;
        try (Stream<Path> walk = Files.walk(root)) {
            files = walk.filter(f -> f.toString().endsWith(".class")).sorted().toList();
        }
        List<Class<?>> classes = new ArrayList<>();
        for (Path file : files) {
            String name = root.relativize(file).toString().replace('/', '.');
            classes.add(load(name.substring(0, name.length() - 6)));
        }
        for (Class<?> type : classes) {
            if (type.isAnnotationPresent(Mod.class) && type.getAnnotation(Mod.class).value().equals(modId)) {
                // Only a public constructor taking exactly (IEventBus, ModContainer) is used, and
                // any other signature throws NoSuchMethodException; FML also accepts constructors
                // taking fewer of these, in any order, or a Dist.
                type.getConstructor(IEventBus.class, ModContainer.class).newInstance(modBus, container);
            }
        }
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
        // Only the attachment-type registry gets a RegisterEvent, so a DeferredRegister for any
        // other registry never binds here; the game posts one for every registry.
        registered.putAll(modBus.post(new RegisterEvent(NeoForgeRegistries.Keys.ATTACHMENT_TYPES)).getRegistered());
        modBus.post(new RegisterPayloadHandlersEvent());
        modBus.post(new RegisterGuiLayersEvent(layers));
    }

    /** A fresh world: configs at their defaults, both players on the ground at (0.5, 64, 0.5), keys up. */
    public static void join() {
        if (Minecraft.getInstance().player != null) {
            releaseSprint();
        }
        container.getConfigs().values().forEach(spec -> spec.getValues().forEach(Host::resetToDefault));
        serverLevel = new ServerLevel();
        serverPlayer = new ServerPlayer(serverLevel);
        Minecraft.getInstance().player = new LocalPlayer(new Level(true));
        PacketDistributor.connectedPlayer = serverPlayer;
        for (Player player : players()) {
            player.moveTo(0.5, 64.0, 0.5);
            player.setOnGround(true);
        }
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

    /** Press, release, press again and hold, a tick apart: well within a double tap. */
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
                .ifPresent(gun -> gun.getAnimationStateMachine().update(0.05F));
        // Both sides tick here in turn, client first; in the game the integrated server ticks on
        // its own thread, so their order is not fixed.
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
        // The speed-scaled unit vector goes straight to move as this tick's motion; the game
        // instead derives motion from input through acceleration and friction.
        player.move(walking == null ? Vec3.ZERO : walking.scale(speed));
        gameBus.post(new PlayerTickEvent.Post(player));
    }

    /** Draws, in order, every HUD layer whose RenderGuiLayerEvent.Pre is not cancelled. */
    public static GuiGraphics renderFrame() {
        GuiGraphics graphics = new GuiGraphics();
        drawnLayers.clear();
        for (Map.Entry<ResourceLocation, LayeredDraw.Layer> layer : layers) {
            if (!gameBus.post(new RenderGuiLayerEvent.Pre(layer.getKey())).isCanceled()) {
                layer.getValue().render(graphics, DeltaTracker.ONE);
                drawnLayers.add(layer.getKey());
            }
        }
        return graphics;
    }

    /** Puts a TACZ gun in the client player's hand, its run animation playing. */
    public static AnimationController giveGun() throws ReflectiveOperationException {
        List<ObjectAnimation> animations = List.of(new ObjectAnimation("run", 1F), new ObjectAnimation("run_hold", 1F));
        // Mixin rewrites the target class itself, so every instance gains the accessors; here only
        // objects built from the generated subclass do.
        Class<?> controllerClass = mixedClasses.getOrDefault(AnimationController.class, AnimationController.class);
        AnimationController controller = (AnimationController) controllerClass.getConstructor(List.class).newInstance(animations);
        LuaAnimationStateMachine<GunAnimationStateContext> stateMachine = new LuaAnimationStateMachine<>(controller);
        GunAnimationStateContext context = new GunAnimationStateContext(controller);
        stateMachine.initialize(context);
        context.runAnimation("run", MOVEMENT_TRACK, false, ObjectAnimation.PlayType.LOOP.ordinal(), 0F);
        TimelessAPI.registerGunDisplay(GUN, new GunDisplayInstance(stateMachine));
        Minecraft.getInstance().player.setMainHandItem(new ItemStack(GUN));
        return controller;
    }

    /** The animation a track plays, or fades into. */
    public static String playing(AnimationController controller, int track) {
        ObjectAnimationRunner runner = controller.getAnimation(track);
        return (runner.getTransitionTo() != null ? runner.getTransitionTo() : runner).getAnimation().name;
    }

    /**
     * For each target of the config's mixins, a subclass that implements them, each @Accessor method
     * returning the target's field. It joins the target's nest, so it may read private fields as Mixin's
     * merged accessor does.
     */
    private static void applyMixins(String config) throws Exception {
        JsonObject json = JsonParser.parseReader(new InputStreamReader(resource(config), StandardCharsets.UTF_8)).getAsJsonObject();
        Map<Class<?>, List<Class<?>>> byTarget = new LinkedHashMap<>();
        for (String side : List.of("mixins", "client")) {
            for (JsonElement name : json.has(side) ? json.getAsJsonArray(side) : List.<JsonElement>of()) {
                String mixin = json.get("package").getAsString() + "." + name.getAsString();
                ClassNode node = new ClassNode();
                new ClassReader(resource(mixin.replace('.', '/') + ".class")).accept(node, ClassReader.SKIP_CODE);
                // @Mixin is kept in the class file only, so it is read from there.
                for (AnnotationNode annotation : node.invisibleAnnotations) {
                    if (annotation.desc.equals("Lorg/spongepowered/asm/mixin/Mixin;")) {
                        // Only the annotation's value classes are read; targets named as strings
                        // in its targets attribute, which Mixin also accepts, are skipped.
                        for (Object target : (List<?>) annotation.values.get(annotation.values.indexOf("value") + 1)) {
                            Class<?> targetClass = load(((Type) target).getClassName());
                            byTarget.computeIfAbsent(targetClass, t -> new ArrayList<>()).add(load(mixin));
                        }
                    }
                }
            }
        }
        for (Map.Entry<Class<?>, List<Class<?>>> entry : byTarget.entrySet()) {
            String owner = Type.getInternalName(entry.getKey());
            ClassWriter writer = new ClassWriter(ClassWriter.COMPUTE_MAXS);
            writer.visit(Opcodes.V17, Opcodes.ACC_PUBLIC | Opcodes.ACC_FINAL, owner + "$Mixed", null, owner,
                    entry.getValue().stream().map(Type::getInternalName).toArray(String[]::new));
            for (Constructor<?> constructor : entry.getKey().getConstructors()) {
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
            }
            for (Class<?> mixin : entry.getValue()) {
                for (Method accessor : mixin.getDeclaredMethods()) {
                    // Only @Accessor methods get bodies; injectors, overwrites and other mixin
                    // members are not applied, unlike Mixin.
                    if (accessor.isAnnotationPresent(Accessor.class)) {
                        String fieldName = accessor.getAnnotation(Accessor.class).value();
                        Type field = Type.getType(entry.getKey().getDeclaredField(fieldName).getType());
                        MethodVisitor method = writer.visitMethod(Opcodes.ACC_PUBLIC, accessor.getName(),
                                Type.getMethodDescriptor(accessor), null, null);
                        method.visitVarInsn(Opcodes.ALOAD, 0);
                        method.visitFieldInsn(Opcodes.GETFIELD, owner, fieldName, field.getDescriptor());
                        method.visitInsn(field.getOpcode(Opcodes.IRETURN));
                        method.visitMaxs(0, 0);
                    }
                }
            }
            mixedClasses.put(entry.getKey(), MethodHandles.privateLookupIn(entry.getKey(), MethodHandles.lookup())
                    .defineHiddenClass(writer.toByteArray(), true, MethodHandles.Lookup.ClassOption.NESTMATE).lookupClass());
        }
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
        // Takes the first matching line anywhere in the file and ignores TOML tables, whereas FML
        // parses the whole file.
        Matcher matcher = Pattern.compile("(?m)^\\s*" + key + "\\s*=\\s*\"([^\"]*)\"").matcher(toml);
        if (!matcher.find()) {
            throw new IllegalStateException("mods.toml has no " + key);
        }
        return matcher.group(1);
    }

    private static InputStream resource(String name) {
        return Host.class.getClassLoader().getResourceAsStream(name);
    }

    private static Class<?> load(String name) throws ClassNotFoundException {
        return Class.forName(name, false, Host.class.getClassLoader());
    }

    public static void main(String[] args) throws Exception {
        load(true);
        System.out.println("Registered: configs " + container.getConfigs().keySet() + ", " + registered.keySet()
                + ", payloads to server " + PayloadRegistrar.TO_SERVER.keySet() + ", to client " + PayloadRegistrar.TO_CLIENT.keySet()
                + ", HUD layers " + layers.stream().map(Map.Entry::getKey).toList());
        subscribers.forEach((type, bus) -> System.out.println("  " + type.getName() + " on the " + (bus == modBus ? "mod" : "game") + " bus"));

        join();
        AnimationController gun = giveGun();
        BlockPos left = new BlockPos(0, 64, 2);
        BlockPos right = left.relative(Direction.EAST);
        serverLevel.setBlock(left, Blocks.OAK_DOOR.defaultBlockState(), 3);
        serverLevel.setBlock(right, Blocks.OAK_DOOR.defaultBlockState().setValue(DoorBlock.HINGE, DoorHingeSide.RIGHT), 3);
        System.out.println("A player holding a TACZ gun stands one block short of a closed oak double door to its south; it walks on, double taps and holds sprint.");
        look(0F, 0F);
        report(gun, left, right);
        walkForward();
        doubleTapSprint();
        for (int i = 0; i < 4; i++) {
            report(gun, left, right);
            tick();
        }
        System.out.println("Sprint released, standing still.");
        walk(null);
        releaseSprint();
        report(gun, left, right);
        tick(39);
        report(gun, left, right);
        tick(5);
        report(gun, left, right);
    }

    private static void report(AnimationController gun, BlockPos left, BlockPos right) {
        var stamina = serverPlayer.getData(
                org.calbeno.sprinttactiquetacz.capability.StaminaAttachments.STAMINA.get());
        GuiGraphics hud = renderFrame();
        System.out.printf("tick %d: stamina %.1f/%.0f, speed %.3f, tactical %s, doors open %s/%s, particles sent %d, "
                        + "gun plays %s, HUD %s, food bar drawn %s%n", serverPlayer.tickCount, stamina.getStamina(),
                stamina.getMaxStamina(), serverPlayer.getAttribute(Attributes.MOVEMENT_SPEED).getValue(),
                stamina.isTacticalSprinting(), serverLevel.getBlockState(left).getValue(DoorBlock.OPEN),
                serverLevel.getBlockState(right).getValue(DoorBlock.OPEN), serverLevel.getSentParticles().size(),
                playing(gun, MOVEMENT_TRACK), hud.getFills(), drawnLayers.contains(VanillaGuiLayers.FOOD_LEVEL));
    }
}

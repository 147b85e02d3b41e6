// Stand-in for NeoForge 21.1's DeferredRegister: entries whose holders resolve when the mod bus sees
// the RegisterEvent of their registry.
package net.neoforged.neoforge.registries;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.IEventBus;

/**
 * Builds each factory, in registration order, when the mod bus posts its registry's RegisterEvent.
 */
public class DeferredRegister<T> {
    private final ResourceLocation registryKey;
    private final String namespace;
    private final Map<ResourceLocation, Supplier<? extends T>> factories = new LinkedHashMap<>();
    private final Map<ResourceLocation, T> values = new HashMap<>();

    private DeferredRegister(ResourceLocation registryKey, String namespace) {
        this.registryKey = registryKey;
        this.namespace = namespace;
    }

    public static <T> DeferredRegister<T> create(ResourceLocation registryKey, String namespace) {
        return new DeferredRegister<>(registryKey, namespace);
    }

    @SuppressWarnings("unchecked")
    public <I extends T> Supplier<I> register(String name, Supplier<? extends I> factory) {
        ResourceLocation id = ResourceLocation.fromNamespaceAndPath(namespace, name);
        // A repeated name silently replaces its factory here, whereas NeoForge throws on a
        // duplicate registration.
        factories.put(id, factory);
        return () -> {
            if (!values.containsKey(id)) {
                throw new NullPointerException("Trying to access unbound value: " + id);
            }
            return (I) values.get(id);
        };
    }

    public void register(IEventBus bus) {
        bus.addListener(RegisterEvent.class, event -> {
            if (event.getRegistryKey().equals(registryKey)) {
                factories.forEach((id, factory) -> {
                    values.put(id, factory.get());
                    event.register(registryKey, id, values.get(id));
                });
            }
        });
    }
}

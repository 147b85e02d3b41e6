// Stand-in for NeoForge 21.1's DeferredRegister: entries whose holders resolve when the mod bus sees
// the RegisterEvent of their registry.
package net.neoforged.neoforge.registries;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.IEventBus;

public class DeferredRegister<T> {
    private final ResourceLocation registryKey;
    private final String namespace;
    private final Map<ResourceLocation, Holder<? extends T>> entries = new LinkedHashMap<>();

    private DeferredRegister(ResourceLocation registryKey, String namespace) {
        this.registryKey = registryKey;
        this.namespace = namespace;
    }

    public static <T> DeferredRegister<T> create(ResourceLocation registryKey, String namespace) {
        return new DeferredRegister<>(registryKey, namespace);
    }

    public <I extends T> Supplier<I> register(String name, Supplier<? extends I> factory) {
        Holder<I> holder = new Holder<>(ResourceLocation.fromNamespaceAndPath(namespace, name), factory);
        entries.put(holder.id, holder);
        return holder;
    }

    public void register(IEventBus bus) {
        bus.addListener(RegisterEvent.class, this::onRegister);
    }

    private void onRegister(RegisterEvent event) {
        if (!event.getRegistryKey().equals(registryKey)) {
            return;
        }
        for (Holder<? extends T> holder : entries.values()) {
            event.register(registryKey, holder.id, holder.resolve());
        }
    }

    private static final class Holder<I> implements Supplier<I> {
        private final ResourceLocation id;
        private final Supplier<? extends I> factory;
        private I value;

        private Holder(ResourceLocation id, Supplier<? extends I> factory) {
            this.id = id;
            this.factory = factory;
        }

        private I resolve() {
            value = factory.get();
            return value;
        }

        @Override
        public I get() {
            if (value == null) {
                throw new NullPointerException("Trying to access unbound value: " + id);
            }
            return value;
        }
    }
}

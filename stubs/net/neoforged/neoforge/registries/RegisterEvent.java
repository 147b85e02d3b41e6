// Stand-in for NeoForge 21.1's RegisterEvent: posted on the mod bus once per registry; collects what
// gets registered into it.
package net.neoforged.neoforge.registries;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class RegisterEvent extends Event implements IModBusEvent {
    private final ResourceLocation registryKey;
    private final Map<ResourceLocation, Object> registered = new LinkedHashMap<>();

    public RegisterEvent(ResourceLocation registryKey) {
        this.registryKey = registryKey;
    }

    public ResourceLocation getRegistryKey() {
        return registryKey;
    }

    public void register(ResourceLocation registryKey, ResourceLocation name, Object value) {
        if (registryKey.equals(this.registryKey)) {
            registered.put(name, value);
        }
    }

    public Map<ResourceLocation, Object> getRegistered() {
        return registered;
    }
}

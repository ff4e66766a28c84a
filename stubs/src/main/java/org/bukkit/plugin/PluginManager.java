// Stand-in for the Bukkit API's PluginManager: enables and disables plugins and passes events to
// their listeners.
package org.bukkit.plugin;

import java.lang.reflect.Method;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {

    private final Map<Plugin, List<Map.Entry<Listener, Method>>> handlers = new LinkedHashMap<>();

    /**
     * No enabled check in this stub, unlike Bukkit, which refuses listeners from a disabled
     * plugin.
     */
    public void registerEvents(Listener listener, Plugin plugin) {
        List<Map.Entry<Listener, Method>> pluginHandlers = handlers.computeIfAbsent(plugin, key -> new ArrayList<>());
        for (Method method : listener.getClass().getDeclaredMethods()) {
            if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1) {
                // Listener classes need not be public.
                method.setAccessible(true);
                pluginHandlers.add(new AbstractMap.SimpleEntry<>(listener, method));
            }
        }
    }

    public void callEvent(Event event) {
        for (List<Map.Entry<Listener, Method>> pluginHandlers : handlers.values()) {
            for (Map.Entry<Listener, Method> handler : pluginHandlers) {
                if (handler.getValue().getParameterTypes()[0].isInstance(event)) {
                    try {
                        handler.getValue().invoke(handler.getKey(), event);
                    } catch (ReflectiveOperationException e) {
                        throw new IllegalStateException("Could not pass " + event.getClass().getSimpleName()
                                + " to " + handler.getValue(), e);
                    }
                }
            }
        }
    }

    public void enablePlugin(Plugin plugin) {
        ((JavaPlugin) plugin).setEnabled(true);
    }

    /**
     * Disables the plugin and drops its listeners.
     */
    public void disablePlugin(Plugin plugin) {
        handlers.remove(plugin);
        ((JavaPlugin) plugin).setEnabled(false);
    }
}

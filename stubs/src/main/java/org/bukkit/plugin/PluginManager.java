// Stand-in for the Paper API, which no registry here serves: the plug-ins by name, their loading, enabling and disabling, and the events: every
// @EventHandler method of a registered listener is called in priority order.
package org.bukkit.plugin;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.bukkit.Server;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.plugin.java.PluginClassLoader;

public class PluginManager {
    private record Handler(Listener listener, Method method, EventHandler annotation, Plugin plugin) {}

    private final Server server;
    private final Map<String, Plugin> plugins = new LinkedHashMap<>();
    private final List<Handler> handlers = new ArrayList<>();

    public PluginManager(Server server) { this.server = server; }

    public Plugin getPlugin(String name) { return plugins.get(name); }

    public void addPlugin(Plugin plugin) { plugins.put(plugin.getName(), plugin); }

    /** Loads a plug-in from a jar or a class folder holding its plugin.yml. */
    public void load(File file) {
        try {
            addPlugin(PluginClassLoader.load(server, file));
        } catch (Exception e) {
            server.print("[Server] Could not load " + file + ": " + e);
        }
    }

    /** Enables the loaded plug-ins; one whose onEnable throws is disabled again. */
    public void enablePlugins() {
        // Paper keeps a plug-in whose onEnable fails, only disabled, so getPlugin still finds it;
        // here it is removed and getPlugin gives null.
        for (Plugin plugin : List.copyOf(plugins.values())) {
            if (!(plugin instanceof JavaPlugin java)) continue;
            try {
                java.onEnable();
            } catch (RuntimeException e) {
                server.print("[Server] Error enabling " + plugin.getName() + ": " + e);
                java.onDisable();
                plugins.remove(plugin.getName());
            }
        }
    }

    public void disablePlugins() {
        // Paper disables plug-ins in reverse load order; this stub goes in load order.
        for (Plugin plugin : List.copyOf(plugins.values())) if (plugin instanceof JavaPlugin java) java.onDisable();
    }

    public void registerEvents(Listener listener, Plugin plugin) {
        // Paper also takes inherited public @EventHandler methods; here only the listener class's
        // own methods count.
        for (Method method : listener.getClass().getDeclaredMethods()) {
            EventHandler annotation = method.getAnnotation(EventHandler.class);
            if (annotation == null || method.getParameterCount() != 1) continue;
            method.setAccessible(true);
            handlers.add(new Handler(listener, method, annotation, plugin));
        }
        handlers.sort(Comparator.comparing(h -> h.annotation().priority()));
    }

    public <T extends Event> T callEvent(T event) {
        for (Handler h : handlers) {
            if (!h.method().getParameterTypes()[0].isInstance(event)) continue;
            if (h.annotation().ignoreCancelled() && event.isCancelled()) continue;
            try {
                h.method().invoke(h.listener(), event);
            } catch (InvocationTargetException e) {
                server.print("[Server] Could not pass " + event.getClass().getSimpleName() + " to "
                        + h.plugin().getName() + ": " + e.getCause());
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        return event;
    }
}

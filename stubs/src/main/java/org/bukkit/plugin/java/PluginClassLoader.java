// Stand-in for the Paper API, which no registry here serves: loads a plug-in from a jar or a class folder. Its own classes come first, so every server
// gets fresh ones; Folia's marker class is found only on a Folia server.
package org.bukkit.plugin.java;

import io.papermc.paper.plugin.configuration.PluginMeta;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.yaml.snakeyaml.Yaml;

public class PluginClassLoader extends URLClassLoader {
    private static final String FOLIA_CLASS = "io.papermc.paper.threadedregions.RegionizedServer";
    private final boolean folia;

    private PluginClassLoader(URL url, boolean folia) {
        super(new URL[] {url}, PluginClassLoader.class.getClassLoader());
        this.folia = folia;
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        if (!folia && name.equals(FOLIA_CLASS)) throw new ClassNotFoundException(name);
        synchronized (getClassLoadingLock(name)) {
            Class<?> loaded = findLoadedClass(name);
            if (loaded != null) return loaded;
            try {
                return findClass(name);
            } catch (ClassNotFoundException e) {
                return super.loadClass(name, resolve);
            }
        }
    }

    @SuppressWarnings("unchecked")
    public static JavaPlugin load(Server server, File file) throws Exception {
        PluginClassLoader loader = new PluginClassLoader(file.toURI().toURL(), server.isFolia());
        URL descriptor = loader.findResource("plugin.yml");
        if (descriptor == null) throw new IllegalArgumentException("no plugin.yml");
        Map<String, Object> yml;
        try (InputStream in = descriptor.openStream()) {
            yml = new Yaml().load(in);
        }
        // Paper rejects a plugin.yml lacking name, version or main; there is no check here, so a
        // missing version becomes "null".
        PluginMeta meta = new PluginMeta((String) yml.get("name"), String.valueOf(yml.get("version")), (String) yml.get("main"));
        JavaPlugin plugin = (JavaPlugin) loader.loadClass(meta.getMainClass()).getDeclaredConstructor().newInstance();
        plugin.server = server;
        plugin.meta = meta;
        plugin.loader = loader;
        plugin.dataFolder = new File(server.getDirectory(), "plugins/" + meta.getName());
        plugin.logger = Logger.getAnonymousLogger();
        plugin.logger.setUseParentHandlers(false);
        plugin.logger.addHandler(new Handler() {
            public void publish(LogRecord r) {
                String level = r.getLevel() == Level.INFO ? "" : r.getLevel() + ": ";
                server.print("[" + meta.getName() + "] " + level + r.getMessage());
            }

            public void flush() {}

            public void close() {}
        });
        Map<String, Object> commands = (Map<String, Object>) yml.getOrDefault("commands", Map.of());
        // Only command names are read; Paper also applies aliases, description, usage and
        // permission from plugin.yml.
        commands.keySet().forEach(name -> server.addCommand(new PluginCommand(name, plugin)));
        Map<String, Map<String, Object>> permissions = (Map<String, Map<String, Object>>) yml.getOrDefault("permissions", Map.of());
        permissions.forEach((node, p) -> server.setPermissionDefault(node, String.valueOf(p.getOrDefault("default", "op"))));
        return plugin;
    }
}

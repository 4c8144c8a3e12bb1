// Stand-in for the Paper API, which no registry here serves: what a plugin.yml declares about a plug-in.
package io.papermc.paper.plugin.configuration;

public final class PluginMeta {
    private final String name, version, mainClass;

    public PluginMeta(String name, String version, String mainClass) {
        this.name = name;
        this.version = version;
        this.mainClass = mainClass;
    }

    public String getName() { return name; }

    public String getVersion() { return version; }

    public String getMainClass() { return mainClass; }
}

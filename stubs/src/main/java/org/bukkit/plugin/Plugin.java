// Stand-in for the Paper API, which no registry here serves: a plug-in, known by its name.
package org.bukkit.plugin;

public interface Plugin {
    String getName();
}

// Stand-in for the Paper API, which no registry here serves: marks an object whose @EventHandler methods handle events.
package org.bukkit.event;

public interface Listener {}

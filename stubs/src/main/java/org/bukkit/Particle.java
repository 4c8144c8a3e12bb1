// Stand-in for the Paper API, which no registry here serves: the particles the plug-in spawns.
package org.bukkit;

public enum Particle { BLOCK }

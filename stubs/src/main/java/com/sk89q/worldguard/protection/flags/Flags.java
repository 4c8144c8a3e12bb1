// Stand-in for WorldGuard's flags.
package com.sk89q.worldguard.protection.flags;

public enum Flags { BUILD }

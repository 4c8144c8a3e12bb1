// Stand-in for the Paper API, which no registry here serves: a shulker, with the flags the plug-in sets.
package org.bukkit.entity;

import org.bukkit.Location;

public class Shulker extends Entity {
    private boolean ai = true, gravity = true, silent, persistent = true;

    public Shulker(Location location) { super(location); }

    public void setAI(boolean ai) { this.ai = ai; }

    public void setGravity(boolean gravity) { this.gravity = gravity; }

    public void setSilent(boolean silent) { this.silent = silent; }

    public void setPersistent(boolean persistent) { this.persistent = persistent; }
}

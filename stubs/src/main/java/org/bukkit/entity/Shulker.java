// Stand-in for the Paper API, which no registry here serves: a shulker, with the flags the plug-in sets.
package org.bukkit.entity;

import org.bukkit.Location;

public class Shulker extends Entity {
    private boolean ai = true, gravity = true, silent, persistent = true;

    public Shulker(Location location) { super(location); }

    public void setAI(boolean ai) { this.ai = ai; }

    public boolean hasAI() { return ai; }

    public void setGravity(boolean gravity) { this.gravity = gravity; }

    public boolean hasGravity() { return gravity; }

    public void setSilent(boolean silent) { this.silent = silent; }

    public boolean isSilent() { return silent; }

    public void setPersistent(boolean persistent) { this.persistent = persistent; }

    public boolean isPersistent() { return persistent; }
}

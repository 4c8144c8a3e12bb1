// Stand-in for the Paper API, which no registry here serves: an event; a cancelled one is skipped by handlers that ignore cancelled events.
package org.bukkit.event;

public abstract class Event {
    private boolean cancelled;

    public boolean isCancelled() { return cancelled; }

    public void setCancelled(boolean cancelled) { this.cancelled = cancelled; }
}

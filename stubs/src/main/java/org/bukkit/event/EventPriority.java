// Stand-in for the Paper API, which no registry here serves: handler priorities, called in this order.
package org.bukkit.event;

public enum EventPriority { LOWEST, LOW, NORMAL, HIGH, HIGHEST, MONITOR }

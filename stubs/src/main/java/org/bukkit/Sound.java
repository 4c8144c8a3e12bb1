// Stand-in for the Paper API, which no registry here serves: the sounds the plug-in plays.
package org.bukkit;

public enum Sound { ENTITY_ITEM_BREAK, BLOCK_WOOD_BREAK }

// Stand-in for the Paper API, which no registry here serves: an item's meta.
package org.bukkit.inventory.meta;

import net.kyori.adventure.text.Component;

public interface ItemMeta {
    Component displayName();

    void displayName(Component displayName);
}

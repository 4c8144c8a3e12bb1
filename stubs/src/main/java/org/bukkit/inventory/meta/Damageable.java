// Stand-in for the Paper API, which no registry here serves: the meta of an item that takes damage.
package org.bukkit.inventory.meta;

public interface Damageable extends ItemMeta {
    int getDamage();

    void setDamage(int damage);
}

// Stand-in for the Paper API, which no registry here serves: a stack of items with amount, enchantments, meta (handed out as a copy that setItemMeta
// applies), and custom item ids that the ItemsAdder and Nexo stand-ins read.
package org.bukkit.inventory;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import net.kyori.adventure.text.Component;
import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.meta.Damageable;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack {
    private static final class Meta implements Damageable {
        private Component displayName;
        private int damage;

        public Component displayName() { return displayName; }

        public void displayName(Component displayName) { this.displayName = displayName; }

        public int getDamage() { return damage; }

        public void setDamage(int damage) { this.damage = damage; }

        Meta copy() {
            Meta copy = new Meta();
            copy.displayName = displayName;
            copy.damage = damage;
            return copy;
        }
    }

    private final Material type;
    private final Map<Enchantment, Integer> enchantments = new LinkedHashMap<>();
    private final Map<String, String> customIds = new HashMap<>();
    private Meta meta = new Meta();
    private int amount;

    public ItemStack(Material type) { this(type, 1); }

    public ItemStack(Material type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    public Material getType() { return type; }

    public int getAmount() { return amount; }

    public void setAmount(int amount) { this.amount = amount; }

    public ItemMeta getItemMeta() { return type == Material.AIR ? null : meta.copy(); }

    public boolean setItemMeta(ItemMeta meta) {
        this.meta = ((Meta) meta).copy();
        return true;
    }

    public Map<Enchantment, Integer> getEnchantments() { return enchantments; }

    public int getEnchantmentLevel(Enchantment enchantment) { return enchantments.getOrDefault(enchantment, 0); }

    public void addUnsafeEnchantment(Enchantment enchantment, int level) { enchantments.put(enchantment, level); }

    /** Custom item ids by plug-in ("itemsadder", "nexo"). */
    public Map<String, String> getCustomIds() { return customIds; }
}

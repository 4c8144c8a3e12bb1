// Stand-in for the Paper API, which no registry here serves: a registry looked up by key.
package org.bukkit;

import java.util.Map;
import org.bukkit.enchantments.Enchantment;

public final class Registry<T> {
    public static final Registry<Enchantment> ENCHANTMENT =
            new Registry<>(Map.of(Enchantment.UNBREAKING.getKey(), Enchantment.UNBREAKING));

    private final Map<NamespacedKey, T> entries;

    private Registry(Map<NamespacedKey, T> entries) { this.entries = entries; }

    public T get(NamespacedKey key) { return entries.get(key); }
}

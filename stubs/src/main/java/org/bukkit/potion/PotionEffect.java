// Stand-in for the Paper API, which no registry here serves: a potion effect, lasting a number of ticks.
package org.bukkit.potion;

public record PotionEffect(PotionEffectType type, int duration, int amplifier, boolean ambient, boolean particles,
                           boolean icon) {}

// Stand-in for the Paper API, which no registry here serves: an entity with a place, a glowing flag and potion effects that run out with the ticks.
package org.bukkit.entity;

import io.papermc.paper.threadedregions.scheduler.EntityScheduler;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class Entity {
    private final Location location;
    private final Map<PotionEffectType, Long> effectEnds = new LinkedHashMap<>();
    private final Map<PotionEffectType, PotionEffect> effects = new LinkedHashMap<>();
    private boolean dead, glowing;

    public Entity(Location location) { this.location = location; }

    public Location getLocation() { return location.clone(); }

    public World getWorld() { return location.getWorld(); }

    public boolean isDead() { return dead; }

    public boolean isValid() { return !dead; }

    public void remove() { dead = true; }

    public boolean isGlowing() { return glowing; }

    public void setGlowing(boolean glowing) { this.glowing = glowing; }

    public EntityScheduler getScheduler() { return new EntityScheduler(this); }

    public boolean addPotionEffect(PotionEffect effect) {
        effects.put(effect.type(), effect);
        effectEnds.put(effect.type(), Bukkit.getServer().ticks().getCurrentTick() + effect.duration());
        return true;
    }

    public void removePotionEffect(PotionEffectType type) {
        effects.remove(type);
        effectEnds.remove(type);
    }

    public boolean hasPotionEffect(PotionEffectType type) { return getActivePotionEffects().stream().anyMatch(e -> e.type() == type); }

    /** The effects that have not run out yet. */
    public List<PotionEffect> getActivePotionEffects() {
        long now = Bukkit.getServer().ticks().getCurrentTick();
        return effects.values().stream().filter(e -> effectEnds.get(e.type()) > now).toList();
    }

    /** Ticks left of an active effect. */
    public long ticksLeft(PotionEffectType type) {
        return effectEnds.getOrDefault(type, 0L) - Bukkit.getServer().ticks().getCurrentTick();
    }
}

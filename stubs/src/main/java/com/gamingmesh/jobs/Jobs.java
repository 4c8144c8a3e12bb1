// Stand-in for the Jobs Reborn plug-in, which no registry here serves: every online player has a
// JobsPlayer, and each action is printed by the server with its type and the block's material.
package com.gamingmesh.jobs;

import com.gamingmesh.jobs.container.ActionInfo;
import org.bukkit.Bukkit;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public class Jobs implements Plugin {
    public record JobsPlayer(Player player) {}

    public static class PlayerManager {
        public JobsPlayer getJobsPlayer(Player player) { return player.isValid() ? new JobsPlayer(player) : null; }
    }

    private static final Jobs INSTANCE = new Jobs();
    private static final PlayerManager PLAYER_MANAGER = new PlayerManager();

    public static Jobs getInstance() { return INSTANCE; }

    public String getName() { return "Jobs"; }

    public static PlayerManager getPlayerManager() { return PLAYER_MANAGER; }

    public static void action(JobsPlayer jobsPlayer, ActionInfo info, Block block) {
        Bukkit.getServer().print("[Jobs] " + jobsPlayer.player().getName() + " " + info.getType() + " " + block.getType());
    }
}

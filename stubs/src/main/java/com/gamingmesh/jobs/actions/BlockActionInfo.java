// Stand-in for Jobs Reborn: an action on a block.
package com.gamingmesh.jobs.actions;

import com.gamingmesh.jobs.container.ActionInfo;
import com.gamingmesh.jobs.container.ActionType;
import org.bukkit.block.Block;

public class BlockActionInfo extends ActionInfo {
    public BlockActionInfo(Block block, ActionType type) { super(type); }
}

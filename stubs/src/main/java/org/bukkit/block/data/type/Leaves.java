// Stand-in for the Paper API, which no registry here serves: the data of a leaf block; persistent leaves never decay.
package org.bukkit.block.data.type;

import org.bukkit.Material;
import org.bukkit.block.data.BlockData;

public class Leaves extends BlockData {
    private final boolean persistent;

    public Leaves(Material material, boolean persistent) {
        super(material);
        this.persistent = persistent;
    }

    public boolean isPersistent() { return persistent; }
}

// Stand-in for the CoreProtect plug-in, which no registry here serves.
package net.coreprotect;

import org.bukkit.plugin.Plugin;

public class CoreProtect implements Plugin {
    private static final CoreProtect INSTANCE = new CoreProtect();
    private final CoreProtectAPI api = new CoreProtectAPI();

    public static CoreProtect getInstance() { return INSTANCE; }

    public String getName() { return "CoreProtect"; }

    public CoreProtectAPI getAPI() { return api; }
}

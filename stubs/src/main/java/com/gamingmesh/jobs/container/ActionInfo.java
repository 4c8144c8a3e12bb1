// Stand-in for Jobs Reborn: what a player did.
package com.gamingmesh.jobs.container;

public class ActionInfo {
    private final ActionType type;

    public ActionInfo(ActionType type) { this.type = type; }

    public ActionType getType() { return type; }
}

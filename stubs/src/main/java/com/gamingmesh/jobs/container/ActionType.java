// Stand-in for Jobs Reborn's action types.
package com.gamingmesh.jobs.container;

public enum ActionType { BREAK }

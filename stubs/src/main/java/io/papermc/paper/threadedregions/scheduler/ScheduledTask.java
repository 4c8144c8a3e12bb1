// Stand-in for the Paper API, which no registry here serves: a task handed to a Folia scheduler.
package io.papermc.paper.threadedregions.scheduler;

public final class ScheduledTask {}

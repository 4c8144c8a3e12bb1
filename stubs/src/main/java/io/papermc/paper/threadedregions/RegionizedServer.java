// Stand-in for the Paper API, which no registry here serves: the class whose presence tells a plug-in it runs on Folia. The stand-in server lets a
// plug-in load it only when started with --folia.
package io.papermc.paper.threadedregions;

public final class RegionizedServer {
    private RegionizedServer() {}
}

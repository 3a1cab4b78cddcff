/*
 * Finds a route between two walkable tiles with an A* search over iso grid coordinates. Each tile
 * has up to eight neighbours, and both the step cost and the remaining estimate are straight-line
 * distance. setStartAndGoal clears the previous result and runs the search at once. The route is
 * stored in parent_child as links from each tile to the next one toward the goal, which
 * getNextTile and getFinalPathLength read. Open and closed sets are lists scanned linearly.
 */
package com.draviria.animaltown;

import com.draviria.animaltown.actors.TileActor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PathFinder {

    private TileActor startTile = null;
    private TileActor targetTile = null;
    private List<TileActor> opened = new ArrayList<TileActor>();
    private List<TileActor> closed = new ArrayList<TileActor>();
    private HashMap<TileActor, Float> G_map = new HashMap<TileActor, Float>();
    private HashMap<TileActor, TileActor> child_parent = new HashMap<TileActor, TileActor>();
    /**
     * Holds one entry per move on the found route and is empty when the start equals the goal or
     * no route exists.
     */
    public HashMap<TileActor, TileActor> parent_child = new HashMap<TileActor, TileActor>();
    
    /**
     * A call replaces the previous route. After it returns, getNextTile can be followed from the
     * start tile.
     */
    public void setStartAndGoal(TileActor start, TileActor goal) {
        this.startTile = start;
        this.targetTile = goal;
        opened.clear();
        closed.clear();
        child_parent.clear();
        parent_child.clear();
        findShortestPath();
    }
    
    /**
     * Walks parent links back from the target until the start tile is reached, inverting each one.
     * It depends on the target having been reached through an unbroken chain to startTile.
     */
    private void getFinalPath() {   
        TileActor child = targetTile;
        TileActor parent = null;
        while( parent != startTile){
            parent = child_parent.get(child);
            parent_child.put(parent, child);
            child = parent;
        }
    }
    
    /**
     * Example: the route start → A → goal gives 2.
     */
    public int getFinalPathLength(){
        return parent_child.size();
    }
    
    /**
     * Returns null for the goal tile and for tiles off the route.
     */
    public TileActor getNextTile(TileActor tileActor){
        return parent_child.get(tileActor);
    }
    

    public void findShortestPath() {

        if (startTile == targetTile) {
            return;
        }

        // Only tiles within 10 of the box spanning the start and the target are ever
        // searched.
        int topMostTileX = Math.min(startTile.isoX, targetTile.isoX) - 10;
        int lowerMostTileX = Math.max(startTile.isoX, targetTile.isoX) + 10;
        int topMostTileY = Math.min(startTile.isoY, targetTile.isoY) - 10;
        int lowerMostTileY = Math.max(startTile.isoY, targetTile.isoY) + 10;

        // The first ring of neighbours is clamped to the search box. Example: start iso x 5 and
        // target iso x 8 give a box from −5 to 18, so the loop runs over 4 to 6.
        int xLoopStart = ((startTile.isoX - 1) < topMostTileX) ? topMostTileX : (startTile.isoX - 1);
        int xLoopEnd = ((startTile.isoX + 1) > lowerMostTileX) ? lowerMostTileX : (startTile.isoX + 1);
        int yLoopStart = ((startTile.isoY - 1) < topMostTileY) ? topMostTileY : (startTile.isoY - 1);
        int yLoopEnd = ((startTile.isoY + 1) > lowerMostTileY) ? lowerMostTileY : (startTile.isoY + 1);

        for (int xi = xLoopStart; xi <= xLoopEnd; xi++) {
            for (int yi = yLoopStart; yi <= yLoopEnd; yi++) {
                TileActor tile = TileActor.getTileActorAt(xi, yi);
                // Each start neighbour gets the start as parent. A diagonal one costs √2 ≈ 1.414
                // and a straight one costs 1.
                if (tile != null && tile.isWalkable() && tile != startTile) {
                    child_parent.put(tile, startTile);
                    opened.add(tile);
                    // initial cost is the distance from the start tile
                    G_map.put(tile, distance(tile, startTile));

                }
            }
        }

        // Closing the start keeps it from being re-entered as anyone's neighbour.
        closed.add(startTile);

        // If the open list empties before the target is taken, the method returns with
        // parent_child still empty.
        while (opened.size() > 0) {
            TileActor n = findBest_F_Value();
            opened.remove(n);
            closed.add(n);
            // Tiles match when their x and y positions are equal, not by identity.
            if (isEqual(n, targetTile)) {
                getFinalPath();
                return;
            }
            xLoopStart = ((n.isoX - 1) < topMostTileX) ? topMostTileX : (n.isoX - 1);
            xLoopEnd = ((n.isoX + 1) > lowerMostTileX) ? lowerMostTileX : (n.isoX + 1);
            yLoopStart = ((n.isoY - 1) < topMostTileY) ? topMostTileY : (n.isoY - 1);
            yLoopEnd = ((n.isoY + 1) > lowerMostTileY) ? lowerMostTileY : (n.isoY + 1);
            for (int xi = xLoopStart; xi <= xLoopEnd; xi++) {
                for (int yi = yLoopStart; yi <= yLoopEnd; yi++) {
                    TileActor tile = TileActor.getTileActorAt(xi, yi);
                    if (tile != null && !closed.contains(tile) && tile.isWalkable() && tile != n) {
                        float cost_g = G_map.get(n);
                        cost_g += distance(tile, n);
                        // A new tile is always opened. A known one is re-parented only when the
                        // route through n is cheaper. Example: g(n) 2 plus a diagonal step gives
                        // 3.414, which beats a stored 4.
                        if (!opened.contains(tile)) {
                            opened.add(tile);
                        } else if (cost_g < G_map.get(tile)) {
                        } else {
                            continue;
                        }
                        child_parent.remove(tile);
                        child_parent.put(tile, n);

                        G_map.remove(tile);
                        G_map.put(tile, cost_g);
                    }
                }
            }
        }
    }

    /**
     * On equal f values the earlier tile in the open list wins.
     */
    private TileActor findBest_F_Value() {
        TileActor best = null;
        for (TileActor node : opened) {
            if (best == null) {
                best = node;
            } else if (get_F_Value(node) < get_F_Value(best)) {
                best = node;
            }
        }
        return best;
    }

    float distance(TileActor source, TileActor target) {
        float dx = (target.isoX - source.isoX);
        float dy = (target.isoY - source.isoY);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    float get_F_Value(TileActor tile) {
        //  f(t) = g(t) + h(t): the cost so far from the start plus the estimated distance to the target
        return G_map.get(tile) + distance(tile, targetTile);
    }

    boolean isEqual(TileActor p1, TileActor p2) {
        return Float.compare(p1.x, p2.x) == 0 && Float.compare(p1.y, p2.y) == 0;
    }
}

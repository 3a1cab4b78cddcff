/*
 * Holds the base map tiles, finding each by a name built from its grid indices. Names come from
 * one static two-level cache shared by every instance, so each (i, j) string is built once. Tiles
 * are never updated, since act is empty.
 */
package com.draviria.animaltown;

import com.badlogic.gdx.utils.IntMap;
import com.draviria.animaltown.actors.TileActor;
import com.draviria.animaltown.assets.TiledAsset;

public class BaseGroup extends CulledGroup{
    /**
     * Keyed first by i, then by j; entries are added and never removed.
     */
    private static IntMap<IntMap<String>> tileNameMap = new IntMap<IntMap<String>>();
    private static String TILE_NAME_PREFIX = "basetile";
    
    public BaseGroup(String name) {
        super(name);
    }

    @Override
    public void act(float delta) {
        
    }

    public static String getTileName(int i, int j) {
        IntMap<String> jMap;
        String tileName;
        if (!tileNameMap.containsKey(i)) {
            tileNameMap.put(i, new IntMap<String>());
        }
        jMap = tileNameMap.get(i);
        if (!jMap.containsKey(j)) {
            // For example, (3, 4) gives "basetile3-4".
            tileName = TILE_NAME_PREFIX + i + "-" + j;
            jMap.put(j, tileName);
        }
        tileName = jMap.get(j);

        return tileName;
    }

    public TileActor getTileAt(int i, int j) {
        return  (TileActor) findActor(getTileName(i, j));
    }
    
    public TileActor getTileAt(int i, int j, boolean create) {
        // Looks up the tile by the name it was given, so a lookup succeeds only if the actor was
        // created with that same name.
        TileActor tile = (TileActor) findActor(getTileName(i, j));
        if (tile == null) { //add border tile to the base group
            if(create) {
                //if tile cannot be found, then create border tile.
                tile = new TileActor(TiledAsset.BASE_BORDER_TILE, i, j);
                // The new border tile goes into the stage's baseTileGroup, not necessarily this
                // instance; when create is false, null is returned.
                KiwiGame.gameStage.baseTileGroup.addActor(tile);
            }
        }

        return tile;
    }
}

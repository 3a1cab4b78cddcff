/*
 * Texture assets that cover a rectangle of map tiles, recording its size in tilesX and tilesY. The
 * static tables hold the free and obstructed ground tiles, and BASE_BORDER_TILE supplies the pixel
 * size of one tile.
 */
package com.draviria.animaltown.assets;

public class TiledAsset extends GameAssetManager.TextureAsset {

    public static TiledAsset BASE_BORDER_TILE = new TiledAsset("bgs/bgTile_h.png", 1, 1);
    /**
     * Entry [i][j] is the (i+1)x(j+1) tile, e.g. [1][2] is 2x3; the 1x3 and 3x1 slots are null.
     */
    public static TiledAsset[][] BASE_BORDER_TILES = {
            {new TiledAsset("bgs/bgTile_free1x1.png", 1,1),new TiledAsset("bgs/bgTile_free1x2.png", 1, 2),null},
            {new TiledAsset("bgs/bgTile_free2x1.png", 2, 1),new TiledAsset("bgs/bgTile_free2x2.png", 2, 2),new TiledAsset("bgs/bgTile_free2x3.png", 2, 3)},
            {null,new TiledAsset("bgs/bgTile_free3x2.png", 3, 2),new TiledAsset("bgs/bgTile_free3x3.png", 3, 3)}
    };
    public static TiledAsset[][] BASE_OBSTRUCTED_TILES = {
            {new TiledAsset("bgs/bgTile_obstructed1x1.png", 1,1),new TiledAsset("bgs/bgTile_obstructed1x2.png", 1, 2),null},
            {new TiledAsset("bgs/bgTile_obstructed2x1.png", 2, 1),new TiledAsset("bgs/bgTile_obstructed2x2.png", 2, 2),new TiledAsset("bgs/bgTile_obstructed2x3.png", 2, 3)},
            {null,new TiledAsset("bgs/bgTile_obstructed3x2.png", 3, 2),new TiledAsset("bgs/bgTile_obstructed3x3.png", 3, 3)}
    };

    private static int tileWidth = 0;
    private static int tileHeight = 0;

    public int tilesX;
    public int tilesY;

    protected TiledAsset(String fileName, int tilesX, int tilesY, int width, int height, int rightOffset, int bottomOffset, boolean isDisposableAsset) {
        super(fileName, width, height, rightOffset, bottomOffset, isDisposableAsset);
        this.tilesX = tilesX;
        this.tilesY = tilesY;
    }

    /**
     * Without the flag, both short constructors make the asset disposable.
     */
    protected TiledAsset(String fileName, int tilesX, int tilesY, int width, int height, int rightOffset, int bottomOffset) {
        this(fileName, tilesX, tilesY, width, height, rightOffset, bottomOffset, true);
    }

    protected TiledAsset(String fileName, int tilesX, int tilesY, boolean isDisposableAsset) {
        super(fileName, isDisposableAsset);
        this.tilesX = tilesX;
        this.tilesY = tilesY;
    }

    protected TiledAsset(String fileName, int tilesX, int tilesY) {
        this(fileName, tilesX, tilesY, true);
    }

    public static int getTileWidth() {
        // Zero means not yet read, so the size is taken from BASE_BORDER_TILE on first use and
        // cached; getTileHeight works the same way.
        if(tileWidth == 0) {
            tileWidth = BASE_BORDER_TILE.getWidth();
        }

        return  tileWidth;
    }

    public static int getTileHeight() {
        if (tileHeight == 0) {
            tileHeight = BASE_BORDER_TILE.getHeight();
        }

        return  tileHeight;
    }

    public static void initialize() {
        // Marks the border tile, whose size getTileWidth and getTileHeight read, through
        // setAsBlockingAsset.
        BASE_BORDER_TILE.setAsBlockingAsset();
    }

    /**
     * Each call builds a new disposable asset.
     */
    public static TiledAsset get(String fileName, int tilesX, int tilesY) {
        return new TiledAsset(fileName, tilesX, tilesY);
    }
}

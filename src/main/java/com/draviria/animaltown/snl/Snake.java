package com.draviria.animaltown.snl;

/**
 * A snake slides a token from its head (start) down to its tail (end), so end is never above
 * start.
 */
public class Snake {

    int start;
    int end;

    public Snake(int start, int end)
    {
        this.start = start;
        this.end = end;
    }
}

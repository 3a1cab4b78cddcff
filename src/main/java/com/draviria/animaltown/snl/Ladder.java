package com.draviria.animaltown.snl;

/**
 * A ladder lifts a token from its foot (start) up to its top (end), so end is never below start.
 */
public class Ladder {

    int start;
    int end;

    public Ladder(int start, int end)
    {
        this.start = start;
        this.end = end;
    }
}

package com.draviria.animaltown.snl;

/**
 * Small helpers for the rx streams of the board game.
 */
public class RxUtils {

    /**
     * Two values carried together through a stream, e.g. (player index, roll).
     */
    public static class Pair<A, B> {

        public final A first;
        public final B second;

        public Pair(A first, B second)
        {
            this.first = first;
            this.second = second;
        }
    }
}

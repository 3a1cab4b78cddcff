package com.draviria.animaltown.snl;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;

/**
 * The snakes and ladders game: its players and board.
 */
public class Game {

    List<Player> players;
    Board board;

    public Game(List<Player> players, Board board)
    {
        this.players = players;
        this.board = board;
    }

    /**
     * Merges the players' rolls into (player index, roll) pairs, in the order they are rolled.
     * The index is the position in the list.
     */
    public static Observable<RxUtils.Pair<Integer, Integer>> getOrderedDice(List<Observable<Integer>> dice)
    {
        List<Observable<RxUtils.Pair<Integer, Integer>>> indexed = new ArrayList<Observable<RxUtils.Pair<Integer, Integer>>>();
        for (int i = 0; i < dice.size(); i++) {
            final int index = i;
            indexed.add(dice.get(i).map(new Func1<Integer, RxUtils.Pair<Integer, Integer>>() {
                @Override
                public RxUtils.Pair<Integer, Integer> call(Integer roll) {
                    return new RxUtils.Pair<Integer, Integer>(index, roll);
                }
            }));
        }
        return Observable.merge(indexed);
    }
}

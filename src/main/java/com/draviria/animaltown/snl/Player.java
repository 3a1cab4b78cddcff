package com.draviria.animaltown.snl;

import java.util.Random;

import rx.Observable;
import rx.functions.Func1;
import rx.subjects.PublishSubject;

/**
 * One of the four players. Every true on the turn trigger rolls the dice once, and the roll (1 to
 * 6) comes out on diceObservable.
 */
public class Player {

    private static final Random random = new Random();

    String name;
    Token token;
    Observable<Integer> diceObservable;

    public Player(int index, String name, PublishSubject<Boolean> turnTrigger, Token token)
    {
        this.name = name;
        this.token = token;
        // Shared, so the dice display and the token walk, which subscribe separately, see the same
        // roll.
        diceObservable = turnTrigger.filter(new Func1<Boolean, Boolean>() {
            @Override
            public Boolean call(Boolean roll) {
                return roll;
            }
        }).map(new Func1<Boolean, Integer>() {
            @Override
            public Integer call(Boolean roll) {
                return random.nextInt(6) + 1;
            }
        }).share();
    }
}

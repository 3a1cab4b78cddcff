/*
 * Models a snakes-and-ladders board of width × height squares and turns a stream of dice rolls
 * into timed token movement with RxJava. getMoves folds each roll into the token's position,
 * resolving snakes and ladders, and builds a timed sequence of the squares walked. getTokenSteps
 * and getTokenStepsWithDelay play those sequences back one after another. Each finished move also
 * pushes its landing square into the shared userMoves subject, which getUserMoves samples. getCol,
 * getRow, getX and getY turn a square index into a serpentine grid cell and a scaled screen
 * position.
 */
package com.draviria.animaltown.snl;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.minigame.SlotPayout;
import com.draviria.animaltown.minigame.SlotProbabilityModel;
import com.draviria.animaltown.ui.AssetConfig;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.WidgetId;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Observer;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.subjects.PublishSubject;

public class Board {

    /**
     * Board dimensions in squares; valid positions run from 0 to width*height - 1.
     */
    int width;
    int height;
    List<Snake> snakes;
    List<Ladder> ladders;
    List<SNLReward> rewards;
    /**
     * Receives each landing square once its move finishes. As a PublishSubject, it gives
     * subscribers only the values pushed after they subscribe.
     */
    PublishSubject<Integer> userMoves;

    public Board(List<Ladder> ladders, List<Snake> snakes, List<SNLReward> rewards, int width, int height) {
        this.snakes = snakes;
        this.ladders = ladders;
        this.rewards = rewards;
        this.width = width;
        this.height = height;
        // Rejects bad configurations before the board is used, so the constructor throws on any
        // snake or ladder out of range or pointing the wrong way.
        checkConstraints();
        userMoves = PublishSubject.create();

    }

    /**
     * Finds the first reward on pos, queues its popup to run through KiwiGame.setRunnable, and
     * removes it so landing there again gives nothing. The tile name is 1-based, so pos 0 is
     * "tile_1".
     */
    public void checkForReward(final int pos) {
        SNLReward snlR = null;
        for (final SNLReward reward : rewards) {
            if (reward.pos == pos) {
                snlR = reward;
                KiwiGame.setRunnable(new Runnable() {
                    @Override
                    public void run() {
                        PopupGroup.getInstance();
                        SNLPopup sNLPopup = (SNLPopup) PopupGroup.findPopUp(WidgetId.SNL_POPUP);
                        SlotPayout.showReward(SNLPopup.SNL, SlotProbabilityModel.getReward(reward.payoutType),WidgetId.SNL_REWARD_RESOURCE,WidgetId.SNL_REWARD_ASSET,"snl",sNLPopup,"tile_"+(pos+1));
                    }
                });

                break;
            }
        }
        if (snlR != null) {
            // Removal happens after the loop so the list is not changed while it is being
            // iterated.
            rewards.remove(snlR);
        }
    }

    private void checkConstraints() {
        for (Snake snake : snakes) {
            // A snake may not lead upward (end > start), and both ends must lie on the board.
            if (snake.end > snake.start || !bounded(snake.end) || !bounded(snake.start)) {
                throw new RuntimeException("snakes config is problematic");
            }
        }
        for (Ladder ladder : ladders) {
            // A ladder may not lead downward (end < start), and both ends must lie on the board.
            if (ladder.end < ladder.start || !bounded(ladder.end) || !bounded(ladder.start)) {
                throw new RuntimeException("ladder config is problematic");
            }
        }
    }

    private boolean bounded(int pos) {
        return pos >= 0 && pos < getSize();
    }

    // Rows alternate direction, so odd rows are counted from the right
    public int getCol(int pos) {
        int col = (pos % width);
        // With width 10, pos 13 lies in the second row: 13 % 20 = 13 >= 10, so the column is (10 -
        // 3 - 1) % 10 = 6. Pos 5 stays at column 5.
        return (pos % (width * 2)) >= width ? (((width - pos % width) - 1)) % width : col;
    }

    public int getRow(int pos) {
        return pos / width;
    }

    public float getX(int pos) {
        // Each column is 60.6 units wide from an offset of 27 and each row 46 high from 16, before
        // scaling. With width 10, pos 13 gives scale(390.6) for x and scale(62) for y.
        return AssetConfig.scale(27 + getCol(pos) * 60.6f);
    }

    public float getY(int pos) {
        return AssetConfig.scale(16 + getRow(pos) * 46f);
    }

    /**
     * Maps each raw position to its snake or ladder end; it adds no timing and no running total.
     */
    public Observable<Integer> withSankeOrLadder(Observable<Integer> dice) {
        return dice.map(new Func1<Integer, Integer>() {
            @Override
            public Integer call(Integer integer) {
                return checkForLadderOrSnake(integer);
            }
        });
    }

    /**
     * Each step is held back by a single 5-second timer. Through flatMap the steps keep their
     * spacing but shift 5 s later.
     */
    public Observable<Integer> getTokenStepsWithDelay(Observable<Integer> dice) {
        return getTokenSteps(dice).flatMap(new Func1<Integer, Observable<Integer>>() {
            @Override
            public Observable<Integer> call(final Integer val) {
                return Observable.interval(5, TimeUnit.SECONDS).take(1).map(new Func1<Long, Integer>() {
                    @Override
                    public Integer call(Long aLong) {
                        return val;
                    }
                });
            }
        });
    }

    public Observable<RxUtils.Pair<Integer, Observable<Integer>>> getMoves(Observable<Integer> dice) {
        // The scan state is (position, steps for the last move). It starts at (0, empty), and
        // skip(1) drops that seed so only real moves are emitted.
        return dice.scan(new RxUtils.Pair<Integer, Observable<Integer>>(0, Observable.<Integer>empty()),
                new Func2<RxUtils.Pair<Integer, Observable<Integer>>, Integer, RxUtils.Pair<Integer, Observable<Integer>>>() {
                    @Override
                    public RxUtils.Pair<Integer, Observable<Integer>> call(final RxUtils.Pair<Integer, Observable<Integer>> prevObservable, Integer dice) {
                        // Snakes are checked before ladders, so a snake whose end is a ladder
                        // start also climbs that ladder.
                        int destination = dice + prevObservable.first;
                        final int dest = checkForLadderOrSnake(destination);
                        // When the resolved destination overshoots the board, the token stays
                        // where it is and re-emits its position after 2 s. It still counts as a
                        // landing, so getUserMoves keeps its count of eight a round.
                        if (dest >= getSize()) {
                            userMoves.onNext(prevObservable.first);
                            return new RxUtils.Pair<Integer, Observable<Integer>>(prevObservable.first, Observable.just(prevObservable.first).delay(2, TimeUnit.SECONDS));
                        }

                        // One entry per square walked: from 3 with a roll of 4 this gives 4, 5, 6,
                        // 7. If 7 is a ladder to 15, 15 is added last.
                        Observable<Integer> dist = Observable.range(prevObservable.first + 1, dice);
                        if (dest != destination) {
                            dist = dist.mergeWith(Observable.just(dest));
                        }
                        // One tick after 2 s and then the roll's count of ticks every 100 ms,
                        // giving roll + 1 ticks. Zipping with dist emits the first square at 2 s
                        // and the rest 100 ms apart, and ends when dist runs out.
                        Observable<Integer> step = Observable.just(1L).delay(2, TimeUnit.SECONDS).concatWith(
                                Observable.interval(100, TimeUnit.MILLISECONDS).take(dice)).zipWith(dist, new Func2<Long, Integer, Integer>() {
                            @Override
                            public Integer call(Long interval, Integer position) {
                                return position;
                            }
                        });
                        // This subscription runs its own copy of the timed sequence, and its only
                        // effect is to push dest into userMoves once the walk completes.
                        step.subscribe(new Observer<Integer>() {
                            @Override
                            public void onCompleted() {
                                userMoves.onNext(dest);
                            }

                            @Override
                            public void onError(Throwable throwable) {

                            }

                            @Override
                            public void onNext(Integer integer) {

                            }
                        });
                        // The next roll adds to dest, the square after any snake or ladder.
                        return new RxUtils.Pair<Integer, Observable<Integer>>(dest, step);
                    }
                }).skip(1);
    }

    public Observable<Integer> getTokenSteps(Observable<Integer> dice) {
        return getMoves(dice).concatMap(new Func1<RxUtils.Pair<Integer, Observable<Integer>>, Observable<Integer>>() {
            @Override
            public Observable<Integer> call(RxUtils.Pair<Integer, Observable<Integer>> s) {
                return s.second;
            }
        });
    }

    private int checkForLadderOrSnake(int destination) {
        // Snake first, then ladder, each applied at most once.
        return checkForLadder(checkForSnake(destination));
    }

    private int checkForSnake(int destination) {
        for (Snake snake : snakes) {
            if (snake.start == destination) {
                return snake.end;
            }
        }
        return destination;
    }

    private int checkForLadder(int destination) {
        for (Ladder ladder : ladders) {
            if (ladder.start == destination) {
                return ladder.end;
            }
        }
        return destination;
    }

    public Observable<Integer> getUserMoves() {
        // Pairs each userMoves value with its index since subscription. The zipped stream ends
        // after one million values.
        return Observable.range(0, 1000000).zipWith(userMoves, new Func2<Integer, Integer, RxUtils.Pair<Integer, Integer>>() {
            @Override
            public RxUtils.Pair<Integer, Integer> call(Integer integer, Integer integer2) {
                return new RxUtils.Pair<Integer, Integer>(integer, integer2);
            }
        }).filter(new Func1<RxUtils.Pair<Integer, Integer>, Boolean>() {
            @Override
            public Boolean call(RxUtils.Pair<Integer, Integer> s) {
                // Keeps indexes 0, 8, 16 and so on, so the 1st, 9th, 17th landing after
                // subscribing are emitted.
                return s.first % 8 == 0;
            }
        }).map(new Func1<RxUtils.Pair<Integer, Integer>, Integer>() {
            @Override
            public Integer call(RxUtils.Pair<Integer, Integer> integerIntegerPair) {
                return integerIntegerPair.second;
            }
        });
    }

    /**
     * Total square count, also the first position off the board.
     */
    public int getSize() {
        return width * height;
    }
}

package com.draviria.animaltown.snl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.draviria.animaltown.KiwiGame;

import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;
import rx.subjects.PublishSubject;

// J27 rules: a roll walks the token cell by cell, ladders lift, snakes drop, an overshoot stays;
// gift cells pay once; a bad board is refused.
@RunWith(RobolectricTestRunner.class)
public class BoardTest {
	private TestScheduler clock;

	@Before
	public void virtualClock() {
		// the board paces its steps on the computation scheduler
		clock = new TestScheduler();
		RxJavaHooks.setOnComputationScheduler(s -> clock);
		KiwiGame.runnableQ = null;
	}

	@After
	public void realClock() {
		RxJavaHooks.reset();
	}

	private static Board board() {
		return new Board(new ArrayList<>(Arrays.asList(new Ladder(2, 95))), new ArrayList<>(Arrays.asList(new Snake(97, 40))),
				new ArrayList<>(Arrays.asList(new SNLReward(95, "snl"))), 10, 10);
	}

	@Test
	public void rollsWalkTheBoardWithLaddersSnakesAndOvershoot() {
		Board board = board();
		PublishSubject<Integer> dice = PublishSubject.create();
		List<Integer> cells = new ArrayList<>();
		board.getTokenSteps(dice).subscribe(cells::add);

		dice.onNext(2); // 0 -> 2, ladder to 95
		dice.onNext(6); // 101 is off the board: stays on 95
		dice.onNext(2); // 97 is a snake's head: down to 40
		clock.advanceTimeBy(20, TimeUnit.SECONDS);

		assertEquals(Arrays.asList(1, 2, 95, 95, 96, 97, 40), cells);
	}

	@Test
	public void onlyTheUsersLandingsReachTheGiftCellsEvenAfterAnOvershoot() {
		// as SNLPopup wires it: four players, each move watched twice, the user first in a round
		Board board = new Board(new ArrayList<>(Arrays.asList(new Ladder(1, 97))), new ArrayList<Snake>(), new ArrayList<SNLReward>(), 10, 10);
		List<PublishSubject<Integer>> dice = new ArrayList<>();
		for (int i = 0; i < 4; i++) {
			dice.add(PublishSubject.<Integer>create());
			board.getTokenSteps(dice.get(i)).subscribe();
			board.getMoves(dice.get(i)).subscribe();
		}
		List<Integer> user = new ArrayList<>();
		board.getUserMoves().subscribe(user::add);
		int[][] rounds = { { 1, 1, 1, 1 }, { 1, 6, 2, 2 }, { 1, 1, 1, 1 } }; // round 2: player 1 overshoots from 97
		for (int[] round : rounds)
			for (int i = 0; i < 4; i++) {
				dice.get(i).onNext(round[i]);
				clock.advanceTimeBy(5, TimeUnit.SECONDS);
			}
		assertEquals(Arrays.asList(97, 98, 99), user);
	}

	@Test
	public void aGiftCellPaysOnce() {
		Board board = board();
		board.checkForReward(95);
		board.checkForReward(95);
		board.checkForReward(40);
		assertEquals(1, KiwiGame.runnableQ.size());
		assertEquals(0, board.rewards.size());
	}

	@Test
	public void aSnakeGoingUpOrALadderOffTheBoardIsRefused() {
		try {
			new Board(new ArrayList<Ladder>(), Arrays.asList(new Snake(10, 20)), new ArrayList<SNLReward>(), 10, 10);
			fail("snake going up accepted");
		} catch (RuntimeException expected) {
		}
		try {
			new Board(Arrays.asList(new Ladder(10, 120)), new ArrayList<Snake>(), new ArrayList<SNLReward>(), 10, 10);
			fail("ladder off the board accepted");
		} catch (RuntimeException expected) {
		}
	}
}

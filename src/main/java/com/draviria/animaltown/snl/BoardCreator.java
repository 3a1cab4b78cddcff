package com.draviria.animaltown.snl;

import com.draviria.Log.Log;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.json.JsonWrapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Builds the board from the "snl" game parameter, a JSON object such as
 * {"width":10,"height":10,"ladders":[{"start":3,"end":21}],"snakes":[{"start":97,"end":77}],
 * "rewards":[{"pos":12,"payoutType":"snl"}]}. Without it, or when it cannot be read, the default
 * board below is used.
 */
public class BoardCreator {

    private static final String TAG = "BoardCreator";

    // Plain default layout (10x10, cells 0 to 99); not fixed by the code.
    private static final int DEFAULT_WIDTH = 10;
    private static final int DEFAULT_HEIGHT = 10;
    private static final int[][] DEFAULT_LADDERS = {{3, 21}, {8, 29}, {27, 55}, {50, 66}, {70, 90}, {79, 98}};
    private static final int[][] DEFAULT_SNAKES = {{97, 77}, {92, 72}, {86, 23}, {62, 18}, {53, 33}, {47, 25}, {35, 5}};
    private static final int[] DEFAULT_REWARDS = {12, 38, 44, 58, 75, 88};

    /**
     * The shape of the "snl" game parameter.
     */
    private static class BoardConfig {
        int width;
        int height;
        Ladder[] ladders;
        Snake[] snakes;
        SNLReward[] rewards;
    }

    /**
     * A new board each call, since the board pays each reward once.
     */
    public static Board getBoard()
    {
        String param = GameParameter.snl;
        if (param != null && !param.trim().equals("")) {
            try {
                BoardConfig config = JsonWrapper.getInstance().fromJson(param, BoardConfig.class);
                return new Board(toList(config.ladders), toList(config.snakes), toList(config.rewards), config.width, config.height);
            } catch (Exception e) {
                Log.e(TAG, "snl game parameter is problematic, using the default board", e);
            }
        }
        List<Ladder> ladders = new ArrayList<Ladder>();
        for (int[] ladder : DEFAULT_LADDERS) {
            ladders.add(new Ladder(ladder[0], ladder[1]));
        }
        List<Snake> snakes = new ArrayList<Snake>();
        for (int[] snake : DEFAULT_SNAKES) {
            snakes.add(new Snake(snake[0], snake[1]));
        }
        List<SNLReward> rewards = new ArrayList<SNLReward>();
        for (int pos : DEFAULT_REWARDS) {
            // The gift boxes draw from the payouts of the final prize.
            rewards.add(new SNLReward(pos, SNLPopup.SNL));
        }
        return new Board(ladders, snakes, rewards, DEFAULT_WIDTH, DEFAULT_HEIGHT);
    }

    private static <T> List<T> toList(T[] items)
    {
        // A mutable list: Board removes rewards once paid.
        return items == null ? new ArrayList<T>() : new ArrayList<T>(Arrays.asList(items));
    }
}

package com.draviria.animaltown.snl;

/**
 * A gift box on cell pos. The prize is drawn from the slot payouts of payoutType when the user's
 * token lands there; Board pays it once and then drops it.
 */
public class SNLReward {

    int pos;
    String payoutType;

    public SNLReward(int pos, String payoutType)
    {
        this.pos = pos;
        this.payoutType = payoutType;
    }
}

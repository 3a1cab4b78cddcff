/*
 * Animates one reel strip: startSpin shuffles the symbols and picks the stop position for the
 * wanted resource, act runs the state machine from STARTING through STARTED, STOPPING and
 * REVERSING to STOPPED, and draw renders the two symbol slices visible at the current position.
 * Position loops over symbols.size() cells, each spinnerHeight plus a margin of 4. The parent reel
 * is asked to stop when time runs out and is notified once the spinner comes to rest.
 */
package com.draviria.animaltown.db.minigame;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.minigame.SlotReel;
import com.draviria.animaltown.sound.SoundConfig;
import com.draviria.animaltown.sound.SoundManager;
import com.draviria.animaltown.ui.common.Container;

import java.util.Collections;
import java.util.List;

public class Spinner extends Container {
    /**
     * Speeds are distances per 1/60 s frame, and acceleration and deceleration apply per second,
     * so from rest the spinner reaches maxVelocity 35 after 3.5 s.
     */
    public static float acceleration = 10f;
    public static float deceleration = 12f;
    public static float maxVelocity = 35f;
    public static float stopSpeed = 4f;

    public float position;
    public float velocity;
    public float endPosition;
    public long spinStartTime;

    private State state;
    private float margin;
    private float rollbackStartPosition;
    private float spinnerHeightPlusMargin;
    private int spinnerHeight;
    private int spinnerWidth;
    private SlotReel parentReel;
    private List<SlotReel.Symbol> symbols;

    public enum State {
        STOPPED,
        STARTING,
        STARTED,
        STOPPING,
        REVERSING
    }

    public Spinner(List<SlotReel.Symbol> symbols, int spinnerHeight, SlotReel parentReel) {
        this.symbols = symbols;
        this.parentReel = parentReel;
        this.spinnerHeight = spinnerHeight;

        this.margin = 4f;
        this.spinnerHeightPlusMargin = spinnerHeight + margin;
        // Width comes from the first symbol, so the list must not be empty.
        this.spinnerWidth = symbols.get(0).textureAsset.width;

        this.state = State.STOPPED;
    }

    public void startSpin(DbResource.Resource resource) {
        // Reorders the constructor's list in place, so its owner sees the new order too.
        Collections.shuffle(symbols); // little shake and bake

        // Calculate end position
        int index = 0;
        for (SlotReel.Symbol i : symbols) {
            if (i.resource.equals(resource)) {
                // A match at index i gives (size - i) * cell - 1, which draw turns back into
                // offset i * cell so that this symbol fills the window; if several symbols match
                // the last one wins, and if none matches the previous endPosition stays.
                endPosition = (symbols.size() - index) * spinnerHeightPlusMargin - 1;
            }
            ++index;
        }

        // Calculate start position
        this.position = 0;
        this.velocity = 0;
        // Reversal starts a quarter cell past the target: with 5 cells of 104 and the target at
        // index 0, endPosition is 519 and this gives 545, beyond the strip length of 520, so it
        // wraps to 26.
        this.rollbackStartPosition = endPosition + spinnerHeightPlusMargin * .25f;
        if (rollbackStartPosition > symbols.size() * spinnerHeightPlusMargin) {
            this.rollbackStartPosition = spinnerHeightPlusMargin * .25f;
        }

        this.spinStartTime = System.currentTimeMillis();
        this.state = State.STARTING;
    }

    public void stopSpin() {
        this.state = State.STOPPING;
    }

    @Override
    public void act(float delta)     {
        long curTime = System.currentTimeMillis();

        // Force a stop if the spin has run for twice its duration
        if (state != State.STOPPED && curTime - spinStartTime > Config.spinDurationInMillis * 2) {
            // Hard limit: the spinner snaps to its target and reports completion even if it never
            // got to REVERSING.
            parentReel.stopSpin();
            position = endPosition;
            velocity = 0;
            state = State.STOPPED;
            parentReel.onSpinCompleted();
        }

        if (state == State.STARTING) {
            SoundManager.play(SoundConfig.SoundName.SLOTS_SPIN);
            this.velocity += acceleration * delta;
            if (velocity >= maxVelocity) {
                this.velocity = maxVelocity;
                state = State.STARTED;
            }
        } else if (state == State.STARTED) {
            SoundManager.play(SoundConfig.SoundName.SLOTS_SPIN);
            // Let go if we are out of time
            if (curTime - spinStartTime > Config.spinDurationInMillis) {
                // Called on every frame once the duration has passed; act itself never leaves
                // STARTED, so the change depends on stopSpin being called.
                parentReel.stopSpin();
            }
        } else if (state == State.STOPPING) {
            if (velocity <= stopSpeed) {
                this.velocity = stopSpeed;
                // At crawl speed the spinner keeps turning until it enters a half-cell window that
                // starts at rollbackStartPosition, then it backs up onto the target.
                if (position >= rollbackStartPosition && position < rollbackStartPosition + spinnerHeightPlusMargin * .5f) {
                    state = State.REVERSING;
                }
            } else {
                this.velocity -= deceleration * delta;
                if (this.velocity <= stopSpeed) {
                    this.velocity = stopSpeed;
                }
            }
        } else if (state == State.REVERSING) {
            // Moves backwards at twice stopSpeed until it is at or below endPosition; the second
            // clause covers a wrapped rollback point, where the position first has to cross zero
            // to reach the end of the strip.
            if (position > endPosition ||
                (rollbackStartPosition < spinnerHeightPlusMargin && position < spinnerHeightPlusMargin)) {
                this.velocity = - stopSpeed * 2;
            } else {
                this.position = endPosition;
                this.velocity = 0;
                state = State.STOPPED;
                parentReel.onSpinCompleted();
            }
        } else if (state == State.STOPPED) {
            this.velocity = 0;
        }

        this.position += this.velocity * delta * 60f;
        this.position = this.position % (symbols.size() * spinnerHeightPlusMargin);
        // Java's % keeps the sign of the dividend, so a backward step below zero needs one strip
        // length added.
        if (this.position<0) {
            this.position += symbols.size() * spinnerHeightPlusMargin;
        }

        super.act(delta);
    }

    @Override
    public void draw(SpriteBatch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);

        // Calculate the top and bottom images
        float offset = symbols.size() * spinnerHeightPlusMargin - position - 1;
        // When the spinner rests on its target, offset equals index * cell, so index1 is the
        // target and bottomHeight is 0, and that symbol is drawn whole.
        int index1 = (int) (offset / spinnerHeightPlusMargin);
        if (index1 >= symbols.size()) {
            index1 = 0;
        }
        int bottomHeight = (int) (offset % spinnerHeightPlusMargin);

        int index2 = index1 + 1;
        if (index1 == symbols.size() - 1) {
            index2 = 0;
        }
        // The slices are bottomHeight and spinnerHeight - bottomHeight tall, together the height
        // of one symbol.
        TextureRegion top = new TextureRegion(symbols.get(index2).textureAsset.getTextureRegion(), 0, 0, spinnerWidth, bottomHeight);
        TextureRegion bottom = new TextureRegion(symbols.get(index1).textureAsset.getTextureRegion(), 0, bottomHeight, spinnerWidth, spinnerHeight - bottomHeight);

        int marginItems = 25;
        // Draw the top and bottom images
        batch.draw(top, (parentReel.slotMachine.id - 1) * (spinnerWidth + marginItems) - 180, -147);
        batch.draw(bottom, (parentReel.slotMachine.id - 1) * (spinnerWidth + marginItems) - 180, -147 + bottomHeight);
    }

    public boolean isSpinning() {
        return state != State.STOPPED;
    }

    public State getState() {
        return state;
    }
}

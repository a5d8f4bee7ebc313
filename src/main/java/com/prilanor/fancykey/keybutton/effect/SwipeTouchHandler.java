/*
 * Turns touch input into particle effects on a y-up screen. A press with the first pointer takes a
 * fresh effect from the pool, trims it to one randomly chosen emitter, places it at the touch
 * point and adds it to the owning listener's list, which that listener draws and frees. Dragging
 * moves the shared trail effect and stores a short, distance-filtered trail of points that is
 * re-smoothed after each change. Release or finishStroke lets both effects run out and empties the
 * trail, and key events are consumed here.
 */
package com.prilanor.fancykey.keybutton.effect;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool.PooledEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.math.Vector2;
import com.prilanor.fancykey.FkLog;
import com.prilanor.fancykey.AppConstants;
import com.prilanor.fancykey.controller.SharedPreferenceManager;
import com.prilanor.fancykey.util.CharacterUtils;

import java.util.Random;

public class SwipeTouchHandler extends InputAdapter {

    private PathSmoother smoother;

    private ParticleEffectPool effectPool;
    private PooledEffect currentEffect;
    private ParticleEffect effect;

    private com.badlogic.gdx.utils.Array<ParticleEmitter> emitters;

    private ApplicationListener listener;
    /**
     * Newest point sits at index 0; the queue holds at most ten points, since prepend caps size at
     * the backing array length, so the oldest point drops off the end.
     */
    private PointQueue<Vector2> trail;
    private com.badlogic.gdx.utils.Array<Vector2> smoothedTrail;
    /**
     * Last point accepted into the trail; isFarEnough measures new drag points from here, not from
     * the last raw touch.
     */
    private Vector2 lastPoint = new Vector2();
    int touchX, touchY;

    public SwipeTouchHandler(ParticleEffect effect, ParticleEffectPool effectPool, ApplicationListener listener) {
        smoother = new ChaikinSmoother();
        this.listener = listener;
        this.effect = effect;
        this.effectPool = effectPool;
        // Copies the references to the shared effect's emitters, so tinting the first one in
        // applyTint changes the shared effect itself.
        emitters = new com.badlogic.gdx.utils.Array<ParticleEmitter>(effect.getEmitters());
        applyTint();
        trail = new PointQueue<Vector2>(10, Vector2.class);
        smoothedTrail = new com.badlogic.gdx.utils.Array<Vector2>(true, 10, Vector2.class);
        smoothTrail();
    }

    public void smoothTrail() {
        try {
            // A trail of zero to two points is copied as is by the smoother; any exception is
            // ignored and smoothedTrail keeps whatever the smoother had written.
            smoother.smooth(trail, smoothedTrail);
        } catch (Exception e) {
            // Nothing
        }
    }

    //Show Effect on Tap
    @Override
    public boolean touchDown(int x, int y, int pointer, int button) {
        touchX = x;
        touchY = y;

        // Only the first finger starts effects, although touchX and touchY are updated for every
        // pointer.
        if (pointer != 0) {
            return false;
        }

        // Pool.clear discards the free instances, so obtain builds a new copy of the template with
        // all its emitters instead of reusing one that keepSingleEmitter has already cut down to a
        // single emitter.
        effectPool.clear();

        try {
            currentEffect = effectPool.obtain();
            if (currentEffect != null) {
                // Touch y grows downward while the camera is y-up, so y is flipped: on an 800
                // pixel tall screen a touch at y = 100 is drawn at 700.
                currentEffect.setPosition(x, Gdx.graphics.getHeight() - y);
                // Both listeners that build this handler keep the list of effects they draw.
                if (listener instanceof TrailEffectListener) {
                    ((TrailEffectListener) listener).getPooledEffects().add(currentEffect);
                } else {
                    ((TapEffectListener) listener).getPooledEffects().add(currentEffect);
                }
                // Trimmed before start, so start and later draws see only the kept emitter.
                keepSingleEmitter();
                currentEffect.start();
            }
        } catch (Exception e) {
            FkLog.log(e.getLocalizedMessage());
        }

        Vector2 newPoint = new Vector2(x, Gdx.graphics.getHeight() - y);
        if (trail != null) {
            // A new press starts a new trail holding just this point, which makes the next drag
            // use the 20 pixel rule in isFarEnough.
            trail.clear();
            trail.prepend(newPoint);
        }
        lastPoint = newPoint;
        smoothTrail();
        return true;
    }

    //Stop Effect on Touch Up
    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        try {
            if (effect != null) {
                // allowCompletion lets current particles play out without emitting new ones, for
                // both the shared trail effect and the tap effect.
                effect.allowCompletion();
            }
            if (currentEffect != null) {
                currentEffect.allowCompletion();
            }
        } catch (Exception e) {
            FkLog.log(e.getLocalizedMessage());
        }
        // Clearing and then smoothing leaves smoothedTrail empty as well.
        if (trail != null) {
            trail.clear();
        }
        smoothTrail();
        return false;
    }

    //Show Effect on Touch Drag
    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        if (pointer == 0) {
            try {
                if (currentEffect != null) {
                    // Once a drag begins the tap effect stops emitting and the trail effect takes
                    // over.
                    currentEffect.allowCompletion();
                }
                if (effect != null) {
                    // A one-point trail means no drag point has been accepted since the press, so
                    // the trail effect is restarted on every drag event until the first point gets
                    // in.
                    if (trail != null && trail.size == 1) {
                        effect.start();
                    }
                    // The effect follows every drag event, including those that isFarEnough keeps
                    // out of the trail.
                    effect.setPosition(screenX, Gdx.graphics.getHeight() - screenY);
                }
            } catch (Exception e) {
                FkLog.log(e.getLocalizedMessage());
            }
            Vector2 newPoint = new Vector2(screenX, Gdx.graphics.getHeight() - screenY);
            // The method returns true only when the point is added to the trail.
            if (isFarEnough(newPoint)) {
                if (trail != null) {
                    trail.prepend(newPoint);
                }
                lastPoint = newPoint;
                smoothTrail();
                return true;
            }
        }
        return false;
    }

    /**
     * Returning true from all three key callbacks marks every key event as handled here.
     */
    @Override
    public boolean keyDown(int keycode) {
        return true;
    }

    @Override
    public boolean keyUp(int keycode) {
        return true;
    }

    @Override
    public boolean keyTyped(char character) {
        return true;
    }

    public void applyTint() {
        if (emitters == null || emitters.size <= 0) {
            return;
        }
        ParticleEmitter emitter = emitters.get(0);
        if (emitter == null) {
            return;
        }
        String tintColor = CharacterUtils.toHex(AppConstants.DEFAULT_TINT_COLOR);
        // Strings of two characters or fewer are skipped, so the rotation below always has digits
        // to move.
        if (tintColor == null || tintColor.length() <= 2) {
            return;
        }
        // move the leading two hex digits to the end
        Color color = Color.valueOf(tintColor.substring(2) + tintColor.substring(0, 2));
        // Six floats are two RGB triples, white followed by the tint color, for the emitter's tint
        // gradient.
        emitter.getTint().setColors(new float[]{1, 1, 1, color.r, color.g, color.b});
    }

    /**
     * used to disallow the touchDragged method from creating a new node if it
     * isn't far enough from the previous node.
     *
     * @param pos
     * @return true if the position is far enough from the last point
     */
    private boolean isFarEnough(Vector2 pos) {
        float diffX = pos.x - lastPoint.x;
        float diffY = pos.y - lastPoint.y;
        float TOLERANCE = 100;
        float ALWAYS_ALLOW_DISTANCE = 20;
        float distance = (float) Math.sqrt(diffX * diffX + diffY * diffY);
        // Example: after a press at (0,0), a drag to (30,0) is accepted since the trail has one
        // point and 30 is not below 20; a move to (80,0) is then rejected, 50 < 100; (130,0) is
        // accepted, exactly 100 not being below the tolerance.
        return !(distance < TOLERANCE) || (trail.size <= 1 && !(distance < ALWAYS_ALLOW_DISTANCE));
    }

    /**
     * keeps one randomly chosen emitter of the current effect
     */
    private void keepSingleEmitter() {
        if (currentEffect != null && currentEffect.getEmitters() != null && currentEffect.getEmitters().size > 0) {
            // A random index over all emitters; a lone emitter is always index 0.
            int selectIndex;
            if (currentEffect.getEmitters().size > 1) {
                selectIndex = new Random().nextInt(currentEffect.getEmitters().size);
            } else {
                selectIndex = 0;
            }
            ParticleEmitter emitter = currentEffect.getEmitters().get(selectIndex);
            if (emitter != null) {
                // Only emitters named fallingstar or circle take the user's custom tint, given as
                // one RGB triple, so a single solid color.
                if ("fallingstar".equals(emitter.getName()) || "circle".equals(emitter.getName())) {
                    String tintColor = CharacterUtils.toHex(SharedPreferenceManager.INSTANCE.getCustomizeEffectTintColor());

                    if (tintColor.length() > 2) {
                        Color color = Color.valueOf(tintColor.substring(2) + tintColor.substring(0, 2));
                        emitter.getTint().setColors(new float[]{color.r, color.g, color.b});
                    }
                }
                // Leaving only the kept emitter in the list means only it is drawn; the pool
                // template is untouched, because a pooled effect is built as a copy of it.
                currentEffect.getEmitters().clear();
                currentEffect.getEmitters().add(emitter);
            }
        }
    }


    /**
     * Same ending as touchUp, for callers that end a stroke without a touch-up event; both
     * listeners call it from resetTouchHandler.
     */
    public void finishStroke() {
        try {
            if (effect != null) {
                effect.allowCompletion();
            }
            if (currentEffect != null) {
                currentEffect.allowCompletion();
            }
        } catch (Exception e) {
            FkLog.log(e.getLocalizedMessage());
        }
        if (trail != null) {
            trail.clear();
        }
        smoothTrail();
    }
}

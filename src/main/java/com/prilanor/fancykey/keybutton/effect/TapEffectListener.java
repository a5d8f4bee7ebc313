/*
 * Shows a particle effect at each tap on a y-up view. create loads the bundled swipe effect,
 * builds a pool from the effect file named at construction, or from that bundled effect when no
 * name is given, and installs a SwipeTouchHandler as input processor; the handler adds each effect
 * it starts to pooledEffects. render draws that list and frees finished effects back to the pool,
 * but only when a name was given; with no name it frees every registered effect each frame, so
 * taps show nothing. The bundled effect is handed to the handler for drags but is not drawn here.
 */
package com.prilanor.fancykey.keybutton.effect;

import android.text.TextUtils;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.utils.Array;
import com.prilanor.fancykey.FkLog;
import com.prilanor.fancykey.AppConstants;

public class TapEffectListener implements ApplicationListener {

    private OrthographicCamera camera;
    private SpriteBatch batch;
    private ShapeRenderer shapeRenderer;

    /**
     * particle effect loaded from the bundled swipe effect
     */
    private ParticleEffect baseEffect;

    /**
     * named effect loaded as the pool template, owned here so its textures can be released
     */
    private ParticleEffect templateEffect;

    /**
     * array of active particle effects
     */
    private Array<ParticleEffectPool.PooledEffect> pooledEffects = new Array<ParticleEffectPool.PooledEffect>();


    /**
     * Name of an effect file under tapFxDir, without the .p extension; empty or null selects the
     * bundled effect as template.
     */
    private String effectName;


    private SwipeTouchHandler touchHandler;

    public TapEffectListener() {
        super();
    }

    public TapEffectListener(String keyType) {
        super();
        effectName = keyType;
    }

    @Override
    public void create() {
        this.baseEffect = new ParticleEffect();
        try {
            // The second argument is the folder the effect's images are loaded from.
            this.baseEffect.load(Gdx.files.internal("data/" + AppConstants.DEFAULT_EFFECT_FOLDER + "/swipe.p"), Gdx.files.internal("data/" + AppConstants.DEFAULT_EFFECT_FOLDER));
            if (pooledEffects == null) {
                pooledEffects = new Array<ParticleEffectPool.PooledEffect>();
            } else {
                pooledEffects.clear();
            }

            ParticleEffectPool effectPool;
            // effect the pool is built from
            ParticleEffect tempEffect = new ParticleEffect();
            if (TextUtils.isEmpty(effectName)) {
                // With the bundled effect as template, templateEffect stays null, so dispose does
                // not free the same effect twice.
                tempEffect = this.baseEffect;
            } else {
                tempEffect.load(Gdx.files.absolute(AppConstants.tapFxDir + effectName + ".p"), Gdx.files.absolute(AppConstants.tapFxDir));
                templateEffect = tempEffect;
            }
            int maxPoolCount = 40;
            int maxActiveCount = 40;
            // The pool takes the template, an initial capacity and the most free instances it
            // keeps; the handler clears the free ones on each press.
            effectPool = new ParticleEffectPool(tempEffect, maxPoolCount, maxActiveCount);

            touchHandler = new SwipeTouchHandler(this.baseEffect, effectPool, this);
            // Replaces any previous input processor, so only this handler receives touches.
            Gdx.input.setInputProcessor(touchHandler);
            // Stops the bundled effect emitting until the handler restarts it on a drag.
            this.baseEffect.allowCompletion();
        } catch (Exception e) {
            // A failed load skips the handler, so no taps are seen, while the renderer, batch and
            // camera below are still built.
            FkLog.log(e.getLocalizedMessage());
        }

        shapeRenderer = new ShapeRenderer();

        batch = new SpriteBatch();

        camera = new OrthographicCamera();
        // y-up camera the size of the screen, matching the handler's flipped touch coordinates.
        camera.setToOrtho(false, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
    }

    @Override
    public void resize(int width, int height) {
        if (camera != null) {
            camera.setToOrtho(false, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        }
    }

    @Override
    public void render() {
        try {
            Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

            camera.update();
            batch.setProjectionMatrix(camera.combined);

            float delta = Gdx.graphics.getDeltaTime();
            batch.begin();
            // With a name, effects are freed as they complete; without one, each registered effect
            // is freed at once, before it is ever drawn.
            if (!TextUtils.isEmpty(effectName)) {
                drawPooledEffects(delta);
            } else {
                for (ParticleEffectPool.PooledEffect effect : pooledEffects) {
                    effect.free();
                }
                pooledEffects.clear();
            }
            batch.end();

            // reset blending function
            Gdx.gl.glEnable(GL20.GL_BLEND); //Enables Blending / Transparent Backgrounds
            Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
        } catch (Exception e) {
        }
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void dispose() {

        if (batch != null) {
            batch.dispose();
        }

        if (baseEffect != null) {
            baseEffect.dispose();
        }

        if (templateEffect != null) {
            templateEffect.dispose();
            templateEffect = null;
        }

        if (shapeRenderer != null) {
            shapeRenderer.dispose();
        }

        if (pooledEffects != null) {
            // Active effects are disposed rather than freed, since the pool was only a local in
            // create.
            disposePooledEffects();
        }
    }


    /**
     * dispose any particle effects that were recycled by the effect pool
     */
    private void disposePooledEffects() {
        for (ParticleEffectPool.PooledEffect effect : pooledEffects) {
            effect.dispose();
        }
        pooledEffects.clear();
    }

    /**
     * @param delta see {@link #render()}
     */
    private void drawPooledEffects(float delta) {
        if (pooledEffects != null && pooledEffects.size > 0) {
            try{
                // Walks backwards so removeIndex never shifts an unvisited effect into the current
                // slot; an effect is still drawn in the frame it completes.
                for (int i = pooledEffects.size - 1; i >= 0; i--) {
                    ParticleEffectPool.PooledEffect effect = pooledEffects.get(i);
                    effect.draw(batch, delta);
                    if (effect.isComplete()) {
                        // free returns the instance to the pool it came from.
                        effect.free();
                        pooledEffects.removeIndex(i);
                    }
                }
            }catch (Exception e){

            }
        }
    }

    /**
     * Created lazily so the handler can add effects even if the field was nulled.
     */
    public Array<ParticleEffectPool.PooledEffect> getPooledEffects() {
        if (pooledEffects == null) {
            pooledEffects = new Array<ParticleEffectPool.PooledEffect>();
        }
        return pooledEffects;
    }

    public void resetTouchHandler() {
        if (touchHandler != null) {
            // Ends any stroke in progress; does nothing when create failed before the handler was
            // built.
            touchHandler.finishStroke();
        }
    }
}

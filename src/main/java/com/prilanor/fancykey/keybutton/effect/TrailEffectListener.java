/*
 * Draws the swipe trail effect together with per-tap pooled effects on a y-up view. create loads
 * the bundled swipe effect as the shared trail effect, then applyEffect builds a pool from the
 * named tap effect, or from the shared effect when the name is empty, and installs a new
 * SwipeTouchHandler as input processor; calling applyEffect again swaps the template and the
 * handler. render draws the shared effect and then the registered tap effects, freeing finished
 * ones, only while tap or swipe effects are enabled in preferences. show plays the shared effect
 * once in the centre.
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
import com.prilanor.fancykey.controller.EffectsManager;
import com.prilanor.fancykey.controller.SharedPreferenceManager;

public class TrailEffectListener implements ApplicationListener {

	private OrthographicCamera camera;
	private SpriteBatch batch;
	private ShapeRenderer shapeRenderer;

	/**
	 * particle effect loaded from the bundled swipe effect
	 */
	private ParticleEffect effect;

	/**
	 * array of active particle effects
	 */
	private Array<ParticleEffectPool.PooledEffect> pooledEffects = new Array<ParticleEffectPool.PooledEffect>();

	private String effectName;

	/**
	 * template the current pool was built from
	 */
	private ParticleEffect templateEffect;


	private SwipeTouchHandler touchHandler;

	public TrailEffectListener() {
		super();
		// The default name comes from the current tap effect in EffectsManager.
		effectName = EffectsManager.INSTANCE.getCurrentTapFxName();
	}

	public TrailEffectListener(String keyType) {
		super();
		effectName = keyType;
	}

	@Override
	public void create() {
		this.effect = new ParticleEffect();
		try {
			this.effect.load(Gdx.files.internal("data/"+AppConstants.DEFAULT_EFFECT_FOLDER+"/swipe.p"), Gdx.files.internal("data/"+AppConstants.DEFAULT_EFFECT_FOLDER));
			// The pool and handler are built only after the shared effect has loaded, since
			// applyEffect needs it.
			applyEffect(effectName);
		} catch (Exception e) {
			FkLog.log(e.getLocalizedMessage());
			// Returns before the renderer, batch and camera are built, so after a failed load
			// render has nothing to draw with.
			return;
		}
		try {
			// Stops the shared effect emitting until a drag restarts it.
			effect.allowCompletion();
		} catch (Exception e) {
			FkLog.log(e.getLocalizedMessage());
		}

		shapeRenderer = new ShapeRenderer();

		batch = new SpriteBatch();

		camera = new OrthographicCamera();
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
			// With both switches off nothing is drawn, and registered tap effects stay in the list
			// without being advanced.
			if (SharedPreferenceManager.INSTANCE.getTapEffectsEnable() || SharedPreferenceManager.INSTANCE.getSwipeEffectsEnable()) {
				float delta = Gdx.graphics.getDeltaTime();
				batch.begin();
				// The shared trail effect is drawn first, so tap effects appear over it.
				effect.draw(batch, delta);
				drawPooledEffects(delta);
				batch.end();
			}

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

		if (effect != null) {
			effect.dispose();
		}

		// A template that is the shared effect was already disposed just above, so it is skipped
		// here.
		if (templateEffect != null && templateEffect != effect) {
			templateEffect.dispose();
		}

		if (shapeRenderer != null) {
			shapeRenderer.dispose();
		}

		if (pooledEffects != null) {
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
		if (pooledEffects == null || pooledEffects.size <= 0) {
			return;
		}
		try {
			// Backwards iteration keeps removeIndex from skipping the next effect; an effect is
			// still drawn in the frame it completes.
			for (int i = pooledEffects.size - 1; i >= 0; i--) {
				ParticleEffectPool.PooledEffect effect = pooledEffects.get(i);
				effect.draw(batch, delta);
				if (effect.isComplete()) {
					effect.free();
					pooledEffects.removeIndex(i);
				}
			}
		} catch (Exception e) {
			FkLog.log(e.getLocalizedMessage());
		}
	}

	public Array<ParticleEffectPool.PooledEffect> getPooledEffects() {
		if (pooledEffects == null) {
			pooledEffects = new Array<ParticleEffectPool.PooledEffect>();
		}
		return pooledEffects;
	}

	/**
	 * Plays the shared effect once in the middle of the view, as a swipe there would.
	 */
	public void show() {
		if (effect != null) {
			effect.setPosition(Gdx.graphics.getWidth() / 2f, Gdx.graphics.getHeight() / 2f);
			// start followed by allowCompletion runs the emitters through their duration once;
			// current particles then run out.
			effect.start();
			effect.allowCompletion();
		}
	}

	public void resetTouchHandler() {
		if (touchHandler != null) {
			touchHandler.finishStroke();
		}
	}

    public void applyEffect(String effectName){
        // Does nothing until create has loaded the shared effect.
        if (this.effect != null) {
            if (pooledEffects == null) {
                pooledEffects = new Array<ParticleEffectPool.PooledEffect>();
            } else {
                // Effects registered by the old handler are dropped from the list, so they are no
                // longer drawn.
                pooledEffects.clear();
            }

            ParticleEffectPool effectPool;
            // effect the pool is built from
            ParticleEffect tempEffect = new ParticleEffect();
            try {
                if (TextUtils.isEmpty(effectName)) {
                    tempEffect = this.effect;
                } else {
                    tempEffect.load(Gdx.files.absolute(AppConstants.tapFxDir + effectName + ".p"), Gdx.files.absolute(AppConstants.tapFxDir));
                }
            }catch (Exception e){
                FkLog.log("e: "+e.getLocalizedMessage());
            }

            int maxPoolCount = 40;
            int maxActiveCount = 40;
            effectPool = new ParticleEffectPool(tempEffect, maxPoolCount, maxActiveCount);
            // The previous template is disposed unless it is the shared effect, which this class
            // keeps for the trail; the new template is then recorded so dispose can free it.
            if (templateEffect != null && templateEffect != this.effect && templateEffect != tempEffect) {
                templateEffect.dispose();
            }
            templateEffect = tempEffect;

            // Each call builds a new handler around the new pool and installs it, so touches reach
            // the latest pool only.
            touchHandler = new SwipeTouchHandler(this.effect, effectPool, this);
            Gdx.input.setInputProcessor(touchHandler);
        }
    }

}

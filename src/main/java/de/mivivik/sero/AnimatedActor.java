/*
 * Looping sprite-strip animation that is drawn at the bottom-right of the viewport and only
 * advances while a time budget set by animate remains.
 */
package de.mivivik.sero;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class AnimatedActor extends Actor {
	private static final String TAG = "AnimatedActor";
	Animation animation;
	public float stateTime;
	private float animateTime=0;

	public AnimatedActor(TextureRegion animationRegion, int rows,
			float duration) {
		// Slices the region into horizontal strips stacked vertically: a 64x256 region with
		// rows 4 gives four 64x64 frames, read as tmp[i][0].
		TextureRegion[][] tmp = animationRegion.split(
				animationRegion.getRegionWidth(),
				animationRegion.getRegionHeight() / rows);

		TextureRegion[] assemblyLineFrames = new TextureRegion[rows];
		for (int i = 0; i < rows; i++) {
			assemblyLineFrames[i] = tmp[i][0];
		}

		// 0.083 s per frame is about 12 frames per second.
		animation = new Animation(0.083f, assemblyLineFrames);
		stateTime = 0f;

		setWidth(assemblyLineFrames[0].getRegionWidth());
		setHeight(assemblyLineFrames[0].getRegionHeight());

	}
	
	/**
	 * Sets the remaining play time. draw then adds each frame's delta to stateTime until the
	 * budget reaches zero. For example, animate(0.5) at 60 fps runs about 30 ticks and advances
	 * 0.5/0.083, or six frames.
	 */
	public void animate(float seconds){
		this.animateTime=seconds;
	}

	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		if(animateTime>0){
			stateTime += Gdx.graphics.getDeltaTime();
			animateTime -= Gdx.graphics.getDeltaTime();
		}
		TextureRegion currentFrame = animation.getKeyFrame(stateTime, true);
		// The position ignores getX and getY: the frame's right edge sits on VIEWPORT_WIDTH and
		// its bottom on 0.
		batch.draw(currentFrame, Constants.VIEWPORT_WIDTH-getWidth(), 0);
	}


}

/*
 * Base for every grid piece. posX and posY hold its cell coordinates, the move methods animate the
 * actor's pixel position to match, and draw copies rotation, position, scale and alpha onto the
 * subclass's sprite each frame. Subclasses must set sprite and color before the first draw.
 */
package de.mivivik.sero;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import java.util.Random;

public abstract class BlockActor extends Actor {

	private static final String TAG = "BlockActor";
	Sprite sprite;

	/**
	 * Holds a BlockColor code; bombs store BOMB.
	 */
	int color;

	int posX;
	int posY;

	public BlockActor(int gridPosX, int gridPosY, int colors) {
		posX = gridPosX;
		posY = gridPosY;

	}

	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {

		sprite.setRotation(getRotation());
		sprite.setPosition(getX(), getY());
		sprite.setScale(getScaleX(), getScaleY());
		sprite.draw(batch, getColor().a);

	}

	/**
	 * The cell coordinate changes at once while the pixels slide over 0.5 s. For example,
	 * moveLeft(2) on a 64-wide block subtracts 2 from posX and slides 128 px left, so posX already
	 * shows the target cell during the animation.
	 */
	public void moveLeft(int t) {
		posX -= t;
		addAction(Actions.moveBy(-getWidth() * t, 0, 0.5f));
	}

	public void moveRight(int t) {
		posX += t;
		addAction(Actions.moveBy(getWidth() * t, 0, 0.5f));
	}

	public void moveUp(int t) {
		posY += t;
		addAction(Actions.moveBy(0, getHeight() * t, 0.5f));
	}

	public void moveDown(int t) {
		posY -= t;
		addAction(Actions.moveBy(0, -getHeight() * t, 0.5f));
	}

	/**
	 * The block falls the full viewport height over 1.5 s, drifting -100 to 99 px sideways and
	 * spinning 300 degrees. Disabling touch keeps it from being clicked while it falls.
	 */
	public void throwDown() {
		setTouchable(Touchable.disabled);
		setZIndex(Integer.MAX_VALUE);
		addAction(Actions.rotateBy(300, 1.5f));
		addAction(Actions.moveBy(new Random().nextInt(200) - 100, -Constants.VIEWPORT_HEIGHT, 1.5f));
	}

	/**
	 * Swaps in the empty_block sprite and fades the actor's alpha over 0.5 s; draw passes that
	 * alpha to the sprite.
	 */
	public void explode() {
		sprite = ((TextureAtlas) Assets.manager
				.get("data/textures/game.atlas")).createSprite("empty_block");

		sprite.setPosition(-sprite.getWidth() / 2, -sprite.getHeight() / 2);
		addAction(Actions.fadeOut(0.5f));
	}

}

/*
 * Three bomb kinds sit in grid cells like blocks. When clicked, each disables its own touch, plays
 * the shared explosion sound and asks its parent Grid to clear a circle, row or column. The kinds
 * are non-static inner classes so they can reach the outer explosion sound, which is why
 * createBomb first builds a Bomb instance.
 */
package de.mivivik.sero;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import java.util.Random;

public class Bomb {

	private static final String TAG = "BOMB";

	/**
	 * Fetched per Bomb instance, so the explosion audio must be loaded before createBomb runs.
	 */
	private Sound explosion = Assets.manager.get("data/audio/explosion.mp3",
			Sound.class);

	class CircleBomb extends BlockActor {

		public CircleBomb(int gridPosX, int gridPosY, int colors) {
			super(gridPosX, gridPosY, colors);

			sprite = ((TextureAtlas) Assets.manager
					.get("data/textures/game.atlas"))
					.createSprite("bomb_circle");
			color = BlockColor.BOMB;

			setWidth(sprite.getWidth());
			setHeight(sprite.getHeight());
			setZIndex(0);
			addListener(new ClickListener() {

				@Override
				public void clicked(InputEvent event, float x, float y) {
					// Touch is turned off before the Grid call, so further taps on this bomb
					// during the explosion are not delivered.
					setTouchable(Touchable.disabled);
					explosion.play();
					((Grid) getParent()).destroyCircle(CircleBomb.this);
				}
			});
		}

	}

	class RowBomb extends BlockActor {
		public RowBomb(int gridPosX, int gridPosY, int colors) {
			super(gridPosX, gridPosY, colors);

			sprite = ((TextureAtlas) Assets.manager
					.get("data/textures/game.atlas")).createSprite("bomb_row");
			color = BlockColor.BOMB;
			setWidth(sprite.getWidth());
			setHeight(sprite.getHeight());
			setZIndex(0);
			addListener(new ClickListener() {

				@Override
				public void clicked(InputEvent event, float x, float y) {
					setTouchable(Touchable.disabled);
					explosion.play();
					((Grid) getParent()).destroyRow(RowBomb.this);
				}
			});
		}
	}

	class ColumnBomb extends BlockActor {
		public ColumnBomb(int gridPosX, int gridPosY, int colors) {
			super(gridPosX, gridPosY, colors);

			sprite = ((TextureAtlas) Assets.manager
					.get("data/textures/game.atlas"))
					.createSprite("bomb_column");
			color = BlockColor.BOMB;
			setWidth(sprite.getWidth());
			setHeight(sprite.getHeight());
			setZIndex(0);
			addListener(new ClickListener() {

				@Override
				public void clicked(InputEvent event, float x, float y) {
					setTouchable(Touchable.disabled);
					explosion.play();
					((Grid) getParent()).destroyColumn(ColumnBomb.this);
				}
			});
		}
	}

	public static BlockActor createBomb(int gridPosX, int gridPosY) {
		BlockActor actor;
		Bomb bomb = new Bomb();
		// nextInt(3) gives 0, 1 or 2 with equal odds, one per bomb kind, so the default branch
		// cannot occur; it falls back to a column bomb.
		switch (new Random().nextInt(3)) {
		case 0:
			actor = bomb.new CircleBomb(gridPosX, gridPosY, BlockColor.BOMB);
			break;
		case 1:
			actor = bomb.new RowBomb(gridPosX, gridPosY, BlockColor.BOMB);
			break;
		case 2:
			actor = bomb.new ColumnBomb(gridPosX, gridPosY, BlockColor.BOMB);
			break;
		default:
			Gdx.app.error(TAG, "default case sould never happen");
			actor = bomb.new ColumnBomb(gridPosX, gridPosY, BlockColor.BOMB);
			break;
		}
		return actor;
	}
}

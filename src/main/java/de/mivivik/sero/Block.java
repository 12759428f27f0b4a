/*
 * Ordinary block placed in a grid cell, with a random color and a click that asks its parent Grid
 * to destroy it.
 */
package de.mivivik.sero;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import java.util.Random;

public class Block extends BlockActor {

	private static final String TAG = "Block";

	public Block(int gridPosX, int gridPosY, int colors) {
		super(gridPosX, gridPosY, colors);

		TextureAtlas atlas = Assets.manager
				.get("data/textures/game.atlas");
		// nextInt(colors) returns 0 to colors-1, mapped by the switch below. colors 3 yields blue,
		// green or red, colors above 6 can reach the default, and colors 0 or less makes nextInt
		// throw IllegalArgumentException.
		int rand = new Random().nextInt(colors);
		switch (rand) {
		case 0:
			color = BlockColor.BLUE;
			sprite = atlas.createSprite("block_blue");
			break;
		case 1:
			color = BlockColor.GREEN;
			sprite = atlas.createSprite("block_green");
			break;
		case 2:
			color = BlockColor.RED;
			sprite = atlas.createSprite("block_red");
			break;
		case 3:
			color = BlockColor.PINK;
			sprite = atlas.createSprite("block_pink");
			break;
		case 4:
			color = BlockColor.YELLOW;
			sprite = atlas.createSprite("block_yellow");
			break;
		case 5:
			color = BlockColor.ORANGE;
			sprite = atlas.createSprite("block_orange");
			break;
		default:
			Gdx.app.error(TAG, "unwanted state");
			color = BlockColor.BLUE;
			sprite = atlas.createSprite("block_blue");
			break;
		}
		sprite.setPosition(-sprite.getWidth() / 2, -sprite.getHeight() / 2);
		setWidth(sprite.getWidth());
		setHeight(sprite.getHeight());
		setZIndex(0);
		// The listener casts getParent() to Grid, so a block whose parent is any other group
		// throws ClassCastException when clicked.
		addListener(new ClickListener() {

			@Override
			public void clicked(InputEvent event, float x, float y) {
				((Grid) getParent()).destroy(Block.this);
			}
		});
	}

}

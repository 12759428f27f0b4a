/*
 * Draws a horizontal bar as a Group made of a background image, a fill image cropped to a fraction
 * of its texture region, and a centred label above both. setValue stores the fraction and rebuilds
 * the fill. clear restores the region to its full width before removing the children.
 */
package de.mivivik.sero;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

public class ProgressBar extends Group {
	private static final String TAG = "Progress Bar";

	float min;
	float max;
	float stepsize;
	float value = 0;
	TextureRegion backgroundRegion;
	TextureRegion fillRegion;
	float fillRegionWidth;

	Image background;
	Image fill;

	Label label;

	private Table table;

	public ProgressBar(float min, float max, float stepsize,
			TextureRegion background, TextureRegion fill, String label) {
		this.backgroundRegion = background;
		this.fillRegion = fill;
		// This width is in texture coordinates, not pixels, and it is the full span that a value
		// of 1 fills.
		this.fillRegionWidth = fillRegion.getU2() - fillRegion.getU();

		Label.LabelStyle labelStyle = new Label.LabelStyle(SeroGame.font,
				Color.BLACK);
		this.background = new Image(background);
		this.fill = new Image(fill);
		table = new Table();
		table.setFillParent(true);
		this.label = new Label(label, labelStyle);

		this.background.setWidth(background.getRegionWidth());
		this.background.setHeight(background.getRegionHeight());

		addActor(this.background);
		addActor(this.fill);

		table.add(this.label).center().expand();
		addActor(table);

		this.fill.setZIndex(99);
		table.setZIndex(Integer.MAX_VALUE);
		setFillWidth(0f);
	}

	public void setLabelText(String text) {
		this.label.setText(text);
	}

	public void setValue(float value) {
		this.value = value;
		setFillWidth(value);
	}

	// Crops the fill region to the current value and keeps the label on top
	public void setFillWidth(float fillWidth) {
		float u1 = this.fillRegion.getU();
		// For example, with U at 0.2 and U2 at 0.6 the span is 0.4, so a value of 0.5 sets U2 to
		// 0.4 and shows the left half. The constructor's value of 0 leaves no width.
		this.fillRegion.setU2(u1 + (value * this.fillRegionWidth));
		removeActor(fill);
		// The region given to the constructor is changed in place, and a new Image is built so
		// that its size follows the cropped region.
		this.fill = new Image(fillRegion);
		addActor(fill);
		removeActor(table);
		addActor(table);
	}

	@Override
	public void clear() {
		this.fillRegion.setU2(this.fillRegion.getU() + this.fillRegionWidth);
		super.clear();
	}
}

/*
 * Holds one fixed text size and color in final, package-visible fields.
 */
package com.elvator.common.view;

/**
 * 列表项文字的字体：大小（像素）和颜色。
 */
public class ItemFont {
	final float size;
	final int color;

	public ItemFont(float size, int color) {
		this.size = size;
		this.color = color;
	}
}

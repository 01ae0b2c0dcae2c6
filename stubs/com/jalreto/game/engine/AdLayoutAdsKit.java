// Stand-in for the maker's engine, written for this project from the game's own calls.
package com.jalreto.game.engine;

/** Ad slot description: type, provider, unit id and margins. Nothing is loaded. */
public class AdLayoutAdsKit extends AdLayout {
	public final AdType type;
	public final AdProvider provider;
	public final String unitId;
	public int marginLeft;
	public int marginTop;

	public AdLayoutAdsKit(AdType type, AdProvider provider, String unitId) {
		this.type = type;
		this.provider = provider;
		this.unitId = unitId;
	}

	public void setMarginLeft(int marginLeft) {
		this.marginLeft = marginLeft;
	}

	public void setMarginTop(int marginTop) {
		this.marginTop = marginTop;
	}
}

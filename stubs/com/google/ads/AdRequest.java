/*
 * Stand-in for the ad SDK's ad request, with only what Utils calls. Nothing is ever requested.
 */
package com.google.ads;

import java.util.Set;

public class AdRequest {

	/**
	 * Keywords are dropped here; the real request keeps them for the ad.
	 */
	public void setKeywords(Set<String> keywords) {
	}
}

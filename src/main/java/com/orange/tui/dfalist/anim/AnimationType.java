/*
 * Names the four page transitions: moving in, moving out, fading in and fading out.
 */
package com.orange.tui.dfalist.anim;

/**
 * The page transitions of a DFAPager.
 */
public enum AnimationType {
	IN_ANIMATION, OUT_ANIMATION, FADE_IN_ANIMATION, FADE_OUT_ANIMATION
}

package com.universalvideoview;

/**
 * Media controller control view listener.
 */
public interface UniversalMediaControllerListener{

	/**
	 * Back up onclick.
	 */
    void backClick();

}

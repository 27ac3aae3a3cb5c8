/*
 * Holds the two fixed request codes that tell a photo-album pick apart from a camera capture.
 */
package com.solrodor.ilip.student.constants;

public class CameraConfig {

	/**
	 * 表明调用系统相册
	 */
	public static final int CALL_ALBUM = 3001;

	/**
	 * 表明调用系统摄像头
	 */
	public static final int CALL_CAMERA = 7001;
	
	
}

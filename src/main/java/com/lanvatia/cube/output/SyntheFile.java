/*
 * Wraps a synthesized audio file as its absolute parent directory and name, rebuilding the File
 * each time it is needed.
 */
package com.lanvatia.cube.output;

import java.io.File;

/**
 * 合成得到的音频文件(wav)。
 */
public final class SyntheFile extends FileResource {

	public SyntheFile(File syntheFile) {
		super(syntheFile.getParentFile().getAbsolutePath(), syntheFile.getName());
	}

	public File getSyntheFile() {
		return new File(resDir, resName);
	}

	@Override
	protected boolean isExist() {
		return getSyntheFile().exists();
	}

	@Override
	protected int delete() {
		return getSyntheFile().delete() ? 0 : -1;
	}
}

/*
 * Abstract file resource stored as a directory and a name; subclasses decide how existence and
 * deletion are checked.
 */
package com.lanvatia.cube.output;

import java.io.File;

/**
 * 以目录和文件名描述的文件资源。
 */
public abstract class FileResource extends AbsResource {
	protected String resDir;
	protected String resName;
	protected long size;

	public FileResource() {
	}

	public FileResource(String resDir, String resName) {
		this.resDir = resDir;
		this.resName = resName;
	}

	public String getResDir() {
		return resDir;
	}

	public void setResDir(String resDir) {
		this.resDir = resDir;
	}

	public String getResName() {
		return resName;
	}

	public void setResName(String resName) {
		this.resName = resName;
	}

	public void setSize(long size) {
		this.size = size;
	}

	protected abstract boolean isExist();

	/**
	 * SyntheFile returns 0 when the file was deleted and -1 otherwise.
	 */
	protected abstract int delete();

	@Override
	public String toString() {
		// Joins with the platform separator, e.g. directory /a/b and name c.wav give /a/b/c.wav.
		return resDir + File.separator + resName;
	}
}

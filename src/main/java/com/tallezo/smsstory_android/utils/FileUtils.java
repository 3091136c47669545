package com.tallezo.smsstory_android.utils;

import java.io.File;

public class FileUtils {

	/**
	 * Whether a file stands at the given path.
	 * */
	public static boolean fileExists(String path)
	{
		return path != null && new File(path).isFile();
	}
}

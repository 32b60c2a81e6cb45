/*
 * Manages files on external storage, mostly under SDPATH, a folder fixed when the class loads,
 * where JPEG bitmaps are saved and a fixed-name temporary camera file is handed out. createFile
 * works on the storage root instead and gives its results through the static fields
 * isCreateFileSucess, mDirName and mFileName, so a caller must read the flag straight after the
 * call. All callers share those fields. deleteDir removes the SDPATH folder tree from the bottom
 * up.
 */
package com.draranix.pssc.util;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtil {

	public static File mDirName = null;
	public static File mFileName = null;
	public static boolean isCreateFileSucess;
	public final static String POSTFIX_IMG = ".jpg";
	public static String SDPATH;
	public static final String TEMP_FILE_PATH = "cameratempfile" + POSTFIX_IMG;


	static {
		// The trailing slash lets isFileExist and saveBitmap join file names with plain string
		// concatenation.
		SDPATH = Environment.getExternalStorageDirectory() + "/com.pinwine/";
	}

	/**
	 * 在外部存储目录下创建指定文件
	 * 必须先读取isCreateFileSucess的值,然后再使用下面两个输出变量中的某一个
	 *
	 * @param filePath 文件路径
	 * @param fileName 文件名
	 */
	public static void createFile(String filePath, String fileName) {
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			// The flag starts as true and turns false only when storage is not mounted or
			// createNewFile throws.
			isCreateFileSucess = true;
			// 得到当前外部存储设备的目录
			mDirName = new File(Environment.getExternalStorageDirectory() + File.separator + filePath);
			if (!mDirName.exists()) {
				mDirName.mkdirs();
			}
			mFileName = new File(mDirName + File.separator + fileName);
			// A file that already exists is left as it is and still counts as success.
			if (!mFileName.exists()) {
				try {
					mFileName.createNewFile();
				} catch (IOException e) {
					isCreateFileSucess = false;
					e.printStackTrace();
				}
			}
		} else {
			isCreateFileSucess = false;
		}
	}

	public static void deleteDir() {
		File dir = new File(Environment.getExternalStorageDirectory() + "/com.pinwine/");
		if (dir == null || !dir.exists() || !dir.isDirectory()) {
			return;
		}
		for (File file : dir.listFiles()) {
			if (file.isFile()) {
				file.delete();
			} else if (file.isDirectory()) {
				// Subfolders are emptied by the private overload before the root is deleted,
				// because File.delete fails on a directory that is not empty.
				deleteDir(file);
			}
		}
		dir.delete();
	}

	private static void deleteDir(File dir) {
		File[] files = dir.listFiles();
		if (files != null) {
			for (File file : files) {
				if (file.isFile()) {
					file.delete();
				} else if (file.isDirectory()) {
					deleteDir(file);
				}
			}
		}
		dir.delete();
	}

	public static boolean delete(String fileName) {
		return new File(SDPATH, TEMP_FILE_PATH).delete();
	}


	public static String saveBitmap(Bitmap bm, String picName) {
		String path = null;
		FileOutputStream fos = null;
		try {
			File f = new File(SDPATH);
			if (!f.exists()) {
				f.mkdirs();
			}
			// Given picName "a", the file is SDPATH + "a.JPEG". An old copy is deleted first, so
			// the compressed image replaces it.
			File file = new File(SDPATH, picName + ".JPEG");
			if (file.exists()) {
				file.delete();
			}
			fos = new FileOutputStream(file);
			// Compresses at quality 80 on the 0–100 JPEG scale.
			bm.compress(Bitmap.CompressFormat.JPEG, 80, fos);
			fos.flush();
			fos.close();
			// path is set only after the stream has been written and closed; if either step
			// throws, the method returns null at the end.
			path = SDPATH + picName + ".JPEG";
			return path;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return path;
	}

	public static boolean isFileExist(String fileName) {
		File file = new File(SDPATH + fileName);
		return file.isFile() && file.exists();
	}

	/**
	 * 检测指定目录是否存在,不存在则创建
	 */
	public static boolean createDirs(String path) {
		File file = new File(path);
		if (file.exists() && file.isDirectory()) {
			return true;
		}
		// Returns true when the directory already exists. Otherwise it returns the result of
		// mkdirs, which is false if a plain file already uses that name.
		return file.mkdirs();
	}

	public static File createTempFile() {
		// Only removes any stale copy; the returned File is not created on disk, so the caller
		// must write to it.
		if (isFileExist(TEMP_FILE_PATH)) {
			delete(TEMP_FILE_PATH);
		}
		return new File(SDPATH, TEMP_FILE_PATH);
	}

	public static File createFileInTempDir(String fileName) {
		File dir = new File(SDPATH);
		// Returns null only when the folder is missing and cannot be made; the named file itself
		// is not created.
		if (!dir.exists() && !dir.mkdirs()) {
			return null;
		}
		return new File(dir.getPath(), fileName);
	}
}

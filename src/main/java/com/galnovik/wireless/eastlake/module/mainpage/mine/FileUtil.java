/*
 * Declares an empty utility class with no fields or methods.
 */
package com.galnovik.wireless.eastlake.module.mainpage.mine;

public class FileUtil {
}

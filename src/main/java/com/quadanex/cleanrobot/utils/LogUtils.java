package com.quadanex.cleanrobot.utils;

/**
 * The app's name for the shared log wrapper, com.mivevo.utils.LogUtils.
 */
public class LogUtils extends com.mivevo.utils.LogUtils {
}

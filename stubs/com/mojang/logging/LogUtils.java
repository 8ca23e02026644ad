// Plain stand-in for com.mojang.logging.LogUtils, written for this mod: only the members the mod calls.
package com.mojang.logging;

public final class LogUtils {
}

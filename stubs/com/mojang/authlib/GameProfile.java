// Plain stand-in for com.mojang.authlib.GameProfile, written for this mod: only the members the mod calls.
package com.mojang.authlib;

public class GameProfile {
}

package com.umeng.socialize.shareboard;

/** Stand-in for Umeng share's board entry, handed to the board listener; the app reads nothing of it. */
public class SnsPlatform {
}

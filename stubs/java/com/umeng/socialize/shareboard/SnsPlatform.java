/*
 * Stand-in for Umeng share's SnsPlatform (com.umeng.socialize), a share service that can't be had here.
 */
package com.umeng.socialize.shareboard;

public class SnsPlatform {
}

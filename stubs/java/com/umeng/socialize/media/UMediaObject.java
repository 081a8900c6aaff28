package com.umeng.socialize.media;

/**
 * Stand-in for the Umeng share SDK's media type (outside SDK, no registry serves it).
 */
public interface UMediaObject {
}

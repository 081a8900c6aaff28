package com.umeng.socialize.controller;

/**
 * Stand-in for the Umeng share SDK's RequestType (outside SDK, no registry serves it).
 */
public enum RequestType {
    SOCIAL
}

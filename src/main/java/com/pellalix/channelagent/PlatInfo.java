package com.pellalix.channelagent;

/** Platform information of the channel. */
public class PlatInfo {
}

package com.pellalix.channelagent;

/** A purchase result sent to the game. */
public class MaiData {
}

package com.pellalix.channelagent;

/** A charge result sent to the game. */
public class ChargeData {
}

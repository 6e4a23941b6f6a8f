package com.jalnelin.base.v2.model.utils;

/**
 * The common base of the API's JSON models (widgets, cards, user data).
 */
public abstract class VtnApiKey {
}

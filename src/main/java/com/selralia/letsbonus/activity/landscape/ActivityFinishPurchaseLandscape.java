/*
 * Subclass of ActivityFinishPurchase with no members, so it inherits all of its behavior
 * unchanged.
 */
package com.selralia.letsbonus.activity.landscape;

import com.selralia.letsbonus.activity.ActivityFinishPurchase;

public class ActivityFinishPurchaseLandscape extends ActivityFinishPurchase {}

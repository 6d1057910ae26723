/*
 * Declares a model type with no fields or methods.
 */
package com.mitevex.coupons.ui.content;

public class PMapLineSecondModel {
}

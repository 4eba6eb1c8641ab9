/*
 * Declares an empty public class in the custom gallery package, with no members.
 */
package com.white.developer.photoStudio.customGallery;

public class Action {
}

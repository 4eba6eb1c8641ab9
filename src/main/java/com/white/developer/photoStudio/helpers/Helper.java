/*
 * Declares an empty class with no fields or methods.
 */
package com.white.developer.photoStudio.helpers;

public class Helper
{
}

/*
 * Empty model class declaring no fields, constructors or methods.
 */
package com.white.developer.photoStudio.models;

public class CollageFrame {}

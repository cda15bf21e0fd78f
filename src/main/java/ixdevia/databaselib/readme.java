/*
 * Declares a public class with no fields, methods or behaviour.
 */
package ixdevia.databaselib;

public class readme {}

/*
 * Declares an empty package-private class that has no members and no behavior.
 */
package minijava.node;

class AFormalParamList$1 {}

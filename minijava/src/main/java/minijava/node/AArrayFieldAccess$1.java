/*
 * Declares an empty package-private class that has no fields or methods.
 */
package minijava.node;

class AArrayFieldAccess$1
{
}

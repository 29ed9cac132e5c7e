/*
 * Empty abstract base type with no fields or methods of its own.
 */
package ro.syrilor.arcade;

public abstract class Component
{
}

/*
 * A Runnable subtype that adds no members of its own.
 */
package work

interface Runner : Runnable

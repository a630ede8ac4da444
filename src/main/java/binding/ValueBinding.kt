/*
 * Declares an empty marker interface with no members.
 */
package binding

interface ValueBinding

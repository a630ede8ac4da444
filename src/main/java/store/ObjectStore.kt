/*
 * Declares an empty store class with no members.
 */
package store

class ObjectStore

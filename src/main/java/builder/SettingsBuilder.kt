/*
 * Declares an empty builder class that holds no state.
 */
package builder

class SettingsBuilder

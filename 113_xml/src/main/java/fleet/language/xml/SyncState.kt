/*
 * Internal enum with two states, Applying and Tracking, visible only within the module.
 */
package fleet.language.xml

internal enum class SyncState {
    Applying,
    Tracking
}

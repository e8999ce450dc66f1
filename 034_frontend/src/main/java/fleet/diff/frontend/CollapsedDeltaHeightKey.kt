/*
 * An empty internal singleton object with no members or state.
 */
package fleet.diff.frontend

internal object CollapsedDeltaHeightKey

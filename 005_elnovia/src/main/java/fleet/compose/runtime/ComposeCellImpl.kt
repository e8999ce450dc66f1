/*
 * Data-class ComposeCell backed by a snapshot state, and compared and hashed by that state.
 */
package fleet.compose.runtime

import elnovia.impl.SnapshotMutableStateImpl

internal data class ComposeCellImpl<T>(override val state: SnapshotMutableStateImpl<T>) : ComposeCell<T>()

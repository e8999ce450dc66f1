/*
 * Represents the sync status of children as a sealed, serializable hierarchy with three singleton
 * states and one failure state that carries a message. Every state answers the same three flags,
 * so callers can read status without matching on the type.
 */
package fleet.common.debug

import kotlinx.serialization.Serializable

@Serializable
sealed class ChildrenSyncState {
    /**
     * True only in Fetched; Fetching and NotFetched both report false.
     */
    abstract val childrenFetched: Boolean
    /**
     * True only for FetchFailed, which is also the only state with a non-null error.
     */
    abstract val hasError: Boolean
    abstract val error: String?

    @Serializable
    data object Fetching : ChildrenSyncState() {
        override val childrenFetched: Boolean = false
        override val hasError: Boolean = false
        override val error: String? = null
    }

    @Serializable
    data object NotFetched : ChildrenSyncState() {
        override val childrenFetched: Boolean = false
        override val hasError: Boolean = false
        override val error: String? = null
    }

    @Serializable
    data object Fetched : ChildrenSyncState() {
        override val childrenFetched: Boolean = true
        override val hasError: Boolean = false
        override val error: String? = null
    }

    @Serializable
    data class FetchFailed(override val error: String) : ChildrenSyncState() {
        override val childrenFetched: Boolean = false
        override val hasError: Boolean = true
    }
}

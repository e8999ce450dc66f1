/*
 * Immutable list state tracked by item key: cursor, selected keys, a pending scroll command and
 * the anchor for range selection.
 */
package elnovia.ui.components.list

import kotlinx.collections.immutable.PersistentSet
import elnovia.model.components.ListScrollCommand

data class ListState(
    val cursorKey: Any?,
    val selection: PersistentSet<Any>,
    val scrollCommand: ListScrollCommand? = null,
    val multiSelectionAnchorKey: Any? = null,
) {
    /** [copy] for callers that name the selection `selectedKeys`; the vararg is unused. */
    fun copy(
        cursorKey: Any? = this.cursorKey,
        selectedKeys: PersistentSet<Any>,
        scrollCommand: ListScrollCommand? = this.scrollCommand,
        multiSelectionAnchorKey: Any? = this.multiSelectionAnchorKey,
        vararg noClash: Unit,
    ): ListState = ListState(cursorKey, selectedKeys, scrollCommand, multiSelectionAnchorKey)

    companion object {
        // A fresh Any() equals only itself, so it cannot equal any other key.
        val INVALID_CURSOR_KEY = Any()
    }
}

package elnovia.ui.components.list

import kotlinx.collections.immutable.PersistentSet
import elnovia.model.components.ListScrollCommand

data class ListState(
    val cursorKey: Any?,
    val selection: PersistentSet<Any>,
    val scrollCommand: ListScrollCommand? = null,
    val multiSelectionAnchorKey: Any? = null,
) {
    companion object {
        /**
         * A fresh Any() equals only itself, so this sentinel never matches any real item key.
         */
        val INVALID_CURSOR_KEY = Any()
    }
}

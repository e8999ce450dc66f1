package elnovia.model.components

import kotlinx.collections.immutable.PersistentSet
import kotlinx.collections.immutable.persistentHashSetOf

/**
 * Immutable state. Every change returns a copy with persistent sets, so earlier states stay valid.
 */
data class TreeState(
    val cursor: TreePath? = null,
    val selection: PersistentSet<TreePath> = persistentHashSetOf(),
    val expansions: PersistentSet<TreePath> = persistentHashSetOf(),
    val autoExpansions: PersistentSet<TreePath> = persistentHashSetOf(),
    val notCollapsable: PersistentSet<TreePath> = persistentHashSetOf(),
    val scrollCommand: ListScrollCommand? = null,
    val recentlyToggled: TreePath? = null,
    val multiSelectionAnchor: TreePath? = null,
    /** How far the slide of rows after an expand or collapse has run, 0 to 1; null when no slide runs. */
    val slideAnimationProgress: Float? = null,
    /** The rows the user closed: a row that opens by itself (autoExpand) stays closed while it is here. */
    val collapses: PersistentSet<TreePath> = persistentHashSetOf()
)

/*
 * Builds tree paths as chains of keys linked from leaf to root, and derives new immutable
 * TreeState values that select or expand a path. Both state functions add the target's ancestors
 * to expansions, so its row becomes reachable.
 */
package elnovia.model.components

import kotlinx.collections.immutable.persistentHashSetOf
import kotlinx.collections.immutable.toPersistentHashSet

/**
 * Recurses from the leaf end, e.g. ("c","b","a") gives c whose parent is b, whose parent is a,
 * whose parent is null; at least one key is needed.
 */
fun treePath(
    vararg keysFromLeafToRoot: Any,
    index: Int = 0
): TreePath =
    if (index == keysFromLeafToRoot.lastIndex)
        TreePath(keysFromLeafToRoot[index], null)
    else TreePath(keysFromLeafToRoot[index], treePath(*keysFromLeafToRoot, index = index + 1))


/**
 * Follows parent links, so the list runs leaf first and root last.
 */
fun TreePath.toList(): List<Any> {
    val keys = mutableListOf<Any>()
    var t: TreePath? = this
    while (t != null) {
        keys += t.key
        t = t.parentPath
    }
    return keys
}

fun TreeState.select(
    treePath: TreePath,
    animateScroll: Boolean = true,
    expand: Boolean = false,
    xScrollKind: ScrollKind? = null,
    yScrollKind: ScrollKind? = null
): TreeState {
    // Starting at -1 makes the first timestamp 0; each select then raises it by one, so repeating
    // the same selection still yields a distinct command.
    val lastVersion = scrollCommand?.timestamp ?: -1

    // With expand false the chain starts at the parent, so only the ancestors open and the
    // selected row itself is left as it was.
    val expandedPaths = generateSequence(if (expand) treePath else treePath.parentPath, {
        it.parentPath
    }).toPersistentHashSet()

    val expansions = expansions.addAll(expandedPaths)

    return copy(
        cursor = treePath,
        selection = persistentHashSetOf(treePath),
        expansions = expansions,
        scrollCommand = ListScrollCommand(
            selectItem = treePath,
            xScrollKind = xScrollKind,
            yScrollKind = yScrollKind,
            timestamp = lastVersion + 1,
            animate = animateScroll
        ),
        multiSelectionAnchor = treePath
    )
}

/**
 * An already expanded path returns the same state, without checking its ancestors.
 */
fun TreeState.expand(treePath: TreePath): TreeState =
    if (treePath !in expansions) {
        val expandedPaths = generateSequence(treePath, {
            it.parentPath
        }).toPersistentHashSet()

        copy(
            expansions = expansions.addAll(expandedPaths)
        )
    } else this

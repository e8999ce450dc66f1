/*
 * Extension checks over a snippet's availableIndices list.
 */
@file:JvmName("SnippetComponentEntityKt")

package fleet.frontend.code.snippets

/**
 * first() throws on an empty list; [0, 2] also returns true.
 */
fun SnippetComponentEntity.hasOnlyLastIndex(): Boolean = availableIndices.first() == 0

fun SnippetComponentEntity.hasOnlyOneIndex(): Boolean {
    return availableIndices.size == 1
}

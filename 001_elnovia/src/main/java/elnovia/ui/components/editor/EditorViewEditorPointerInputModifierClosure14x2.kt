/*
 * Editor mutation used during a drag; the batch call receives one anchor and one offset, with
 * empty gravity and tag lists.
 */
package elnovia.ui.components.editor

import andel.editor.MutableEditor

import kotlin.collections.emptyList

internal class EditorViewEditorPointerInputModifierClosure14x2(private val dragState: EditorDragState, private val targetOffset: Long) :
  (MutableEditor) -> Unit {
  override fun invoke(mutate: MutableEditor) {
    // Moves the last target anchor to the new drop offset.
    mutate.document.batchUpdateAnchors(
      anchorsToUpdate = listOf(dragState.lastTargetAnchor), offsets = longArrayOf(targetOffset),
      additionalGravities = emptyList(), tags = emptyList()
    )
  }
}

/*
 * Records the start of a drag inside an editor mutation. It converts the pointer's source-relative
 * start point to a document offset and creates document-lifetime anchors for the origin, the last
 * drop target and each current caret with its selection bounds. It then stores these anchors and
 * the start point in the shared drag state cell.
 */
package elnovia.ui.components.editor

import andel.editor.AnchorLifetime
import andel.editor.MutableEditor

import fleet.compose.theme.events.DragPosition

import elnovia.StateCell

internal class EditorViewEditorPointerInputModifierClosure12x1(private val viewport: EditorViewport, private val position: DragPosition,
                                      private val dragStateCell: StateCell<EditorDragState>) : (MutableEditor) -> Unit {
  override fun invoke(mutate: MutableEditor) {
    // Both the origin and the target anchor start at this offset.
    val originOffset = viewport.pointToOffset(position.sourceRelative).offset

    // Anchors keep the drag origin, target and caret positions valid across document edits.
    val originAnchor =
      mutate.document.createAnchor(originOffset, AnchorLifetime.DOCUMENT)

    // This anchor starts equal to the origin, and later drag moves relocate it through
    // batchUpdateAnchors.
    val lastTargetAnchor =
      mutate.document.createAnchor(originOffset, AnchorLifetime.DOCUMENT)

    val originalCarets =
      mutate.multiCaret.carets.map { caret ->
        CaretAnchor(
          offset = mutate.document.createAnchor(caret.offset, AnchorLifetime.DOCUMENT),
          selectionStart =
          mutate.document.createAnchor(caret.position.selectionStart, AnchorLifetime.DOCUMENT),
          selectionEnd = mutate.document.createAnchor(caret.position.selectionEnd, AnchorLifetime.DOCUMENT)
        )
      }

    // Because update copies the existing state, any fields not set here keep their current values.
    dragStateCell.update {
      it.copy(
        dragStartTargetPosition = position.sourceRelative,
        originAnchor = originAnchor,
        lastTargetAnchor = lastTargetAnchor,
        originalCaretAnchors = originalCarets
      )
    }
  }
}

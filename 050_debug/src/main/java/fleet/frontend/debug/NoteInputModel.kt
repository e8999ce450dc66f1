/*
 * Holds what a note input needs: the editor, the result state cell, a hidden flag (false by
 * default) and a confirm handler for the text.
 */
package fleet.frontend.debug

import fleet.common.document.EditorEntity
import elnovia.StateCell
import elnovia.ui.events.HandlerScope

data class NoteInputModel(
  val editor: EditorEntity,
  val resultStateCell: StateCell<NoteInputState>,
  val isHidden: Boolean = false,
  val onConfirm: HandlerScope.(String) -> Unit,
)

/*
 * Groups an editor, a state cell for the input's result, a hidden flag and a confirm callback
 * given a handler scope and a string.
 */
package fleet.frontend.debug

import fleet.common.document.EditorEntity
import elnovia.StateCell
import elnovia.ui.events.HandlerScope

internal data class NoteInputModel(val editor: EditorEntity,
                                   val resultStateCell: StateCell<NoteInputState?>,
                                   val isHidden: Boolean = false,
                                   val onConfirm: (HandlerScope, String) -> Unit)

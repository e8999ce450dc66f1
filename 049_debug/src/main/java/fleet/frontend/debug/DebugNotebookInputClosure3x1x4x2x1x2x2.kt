/*
 * Puts the note input's editor into the supplied focus data under the
 * FleetDataKeys.LastEditorEntity key.
 */
package fleet.frontend.debug

import fleet.compose.foundation.FocusDataContext
import fleet.frontend.actions.FleetDataKeys

internal class DebugNotebookInputClosure3x1x4x2x1x2x2(private val input: NoteInputModel) : (FocusDataContext) -> Unit {
  override fun invoke(focusData: FocusDataContext) {
    focusData.put(FleetDataKeys.LastEditorEntity, input.editor)
  }
}

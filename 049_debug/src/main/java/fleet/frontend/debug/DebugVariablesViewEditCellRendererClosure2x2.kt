/*
 * When invoked, records the given editor entity as the last editor in a focus data context.
 */
package fleet.frontend.debug

import fleet.common.document.EditorEntity
import fleet.compose.foundation.FocusDataContext
import fleet.frontend.actions.FleetDataKeys

class DebugVariablesViewEditCellRendererClosure2x2(private val dbEditor: EditorEntity) : (FocusDataContext) -> Unit {

  override fun invoke(focusData: FocusDataContext) {
    // Anything that reads FleetDataKeys.lastEditorEntity from this context gets this editor.
    focusData.put(FleetDataKeys.lastEditorEntity, dbEditor)
  }

}

/*
 * Records the stored editor under FleetDataKeys.lastEditorEntity in the FocusDataContext that
 * invoke is given.
 */
package fleet.frontend.ui.editor

import fleet.common.document.EditorEntity
import fleet.compose.foundation.FocusDataContext
import fleet.frontend.actions.FleetDataKeys

internal class EditorEntityViewEditorEntityViewClosure2(val editor: EditorEntity) : Function1<FocusDataContext, Unit> {
  override fun invoke(focusData: FocusDataContext) {
    focusData.put(FleetDataKeys.lastEditorEntity, editor)
  }
}

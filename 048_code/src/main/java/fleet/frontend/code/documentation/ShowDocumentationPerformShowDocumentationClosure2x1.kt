/*
 * Reports through the given ChangeScope that documentation could not be shown: a smart-mode dialog
 * when smart mode could still be turned on, otherwise an editor notification at the stored offset.
 */
package fleet.frontend.code.documentation

import com.jetbrains.rhizomedb.ChangeScope
import fleet.common.document.EditorEntity
import fleet.common.smartMode.canSmartModeBeTurnedOn
import fleet.common.smartMode.smartModeState
import fleet.frontend.editor.components.showEditorNotification
import fleet.frontend.smartMode.showSmartModeActionUnavailableDialog

internal class ShowDocumentationPerformShowDocumentationClosure2x1(val editor: EditorEntity, val offset: Long) : (ChangeScope) -> Unit {
  override fun invoke(change: ChangeScope) {
    // The smart-mode state is read each time the closure runs, not when it is built.
    if (canSmartModeBeTurnedOn(smartModeState())) {
      change.showSmartModeActionUnavailableDialog("Show Documentation is not available", true)
    } else {
      change.showEditorNotification(editor, offset, null, "Documentation service is not available")
    }
  }
}

package fleet.plugins.misc.frontend.clipboard

import fleet.frontend.actions.allowSupervisor
import fleet.frontend.actions.writeEditorDynamic
import elnovia.model.ActionRegistrar
import elnovia.model.CommonDataKeys
import elnovia.model.CommonTrigger
import elnovia.windowManagement.extensions.systemSelection

// Registers cut, copy, paste and the X clipboard paste.
internal object EditorClipboardActionsClipboardActionsClosure : (ActionRegistrar) -> Unit {
  override fun invoke(registrar: ActionRegistrar) {
    registrar.action(EditorClipboardActions.Cut.id, "Cut", EditorClipboardActionsClipboardActionsClosure1x1)
    registrar.action(EditorClipboardActions.Copy.id, "Copy", EditorClipboardActionsClipboardActionsClosure1x2)
    registrar.action(EditorClipboardActions.Paste.id, "Paste", EditorClipboardActionsClipboardActionsClosure1x3)
    registrar.action(EditorClipboardActions.PasteFromXClipboard.id, "Paste From X Clipboard") {
      val windowManager = required(CommonDataKeys.windowManagerActionDataKey)
      shortcut(CommonTrigger.PasteFromXClipboard)
      allowSupervisor()
      writeEditorDynamic {
        // Nothing to paste when the window manager has no system selection.
        getValue(windowManager).systemSelection?.let { target ->
          editorCallback(block = EditorClipboardActionsClipboardActionsClosure1x4x1x1(target))
        }
      }
    }
  }
}

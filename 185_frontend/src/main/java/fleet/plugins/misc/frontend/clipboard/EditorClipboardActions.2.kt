package fleet.plugins.misc.frontend.clipboard

import fleet.frontend.actions.allowSupervisor
import fleet.frontend.actions.writeEditorDynamic
import elnovia.model.ActionRegistrar
import elnovia.model.CommonDataKeys
import elnovia.model.CommonTrigger
import elnovia.windowManagement.extensions.systemSelection

/**
 * Registers the editor clipboard actions. Only the X clipboard paste reads the window manager,
 * when the action runs.
 */
internal val clipboardActions: ActionRegistrar.() -> Unit = {
    action(EditorClipboardActions.Cut.id, "Cut", CutAction)
    action(EditorClipboardActions.Copy.id, "Copy", CopyAction)
    action(EditorClipboardActions.Paste.id, "Paste", PasteAction)
    action(EditorClipboardActions.PasteFromXClipboard.id, "Paste From X Clipboard") {
        // Declared before the write block so that getValue can read it inside that block.
        val windowManager = required(CommonDataKeys.windowManagerActionDataKey)
        shortcut(CommonTrigger.PasteFromXClipboard)
        allowSupervisor()
        writeEditorDynamic {
            // Nothing to paste when the window manager has no system selection
            getValue(windowManager).systemSelection?.let { target ->
                editorCallback(SystemSelectionCallback(target))
            }
        }
    }
}

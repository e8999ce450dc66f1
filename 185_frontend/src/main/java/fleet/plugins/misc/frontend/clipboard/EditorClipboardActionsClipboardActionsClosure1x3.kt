/*
 * Sets up the Paste shortcut as a write editor callback that reads the window manager's clipboard
 * and pastes into the editor. Multi-caret content, when present, is spread over the carets with
 * pastePerCaret; otherwise plain text goes through paste, and both paths use the editor paste
 * processors.
 */
package fleet.plugins.misc.frontend.clipboard

import fleet.frontend.actions.allowSupervisor
import fleet.frontend.actions.writeEditorCallback
import fleet.frontend.clipboard.MULTI_CARET
import fleet.frontend.editor.editorPasteProcessors
import elnovia.model.ActionBuilder
import elnovia.model.CommonDataKeys
import elnovia.model.CommonTrigger
import elnovia.model.Presenter
import elnovia.model.components.editor.paste
import elnovia.model.components.editor.pastePerCaret
import elnovia.windowManagement.extensions.TEXT
import elnovia.windowManagement.extensions.clipboard
import elnovia.windowManagement.extensions.content
import elnovia.windowManagement.extensions.getForSerializableFormat

internal object EditorClipboardActionsClipboardActionsClosure1x3 : (ActionBuilder) -> Presenter {
  override fun invoke(action: ActionBuilder): Presenter = action.run {
    val windowManager = required(CommonDataKeys.windowManagerActionDataKey)
    shortcut(CommonTrigger.Paste)
    allowSupervisor()
    writeEditorCallback {
      val clipboard = getValue(windowManager).clipboard
      // Content is read once, so both format lookups below use the same content object, and null
      // content makes both lookups null.
      val clipboardContent = clipboard.content
      mutate {
        // Prefer per-caret content from a multi-caret copy, otherwise fall back to plain text
        val multicaretTextPerSelection = clipboardContent?.getForSerializableFormat(clipboard.MULTI_CARET)?.textPerCaret
        if (multicaretTextPerSelection != null) {
          pastePerCaret(multicaretTextPerSelection, editorPasteProcessors())
        }
        else {
          val text = clipboardContent?.getForFormat(clipboard.TEXT)
          // With neither format available, the action changes nothing.
          if (text != null) paste(text, editorPasteProcessors())
        }
      }
    }
  }
}

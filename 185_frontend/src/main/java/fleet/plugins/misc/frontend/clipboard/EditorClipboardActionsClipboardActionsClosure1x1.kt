/*
 * Sets up the Cut shortcut as a write editor callback: inside mutate it takes the text from
 * cutWithExpandNoSelection and sends it to the window manager's clipboard.
 */
package fleet.plugins.misc.frontend.clipboard

import fleet.frontend.actions.allowSupervisor
import fleet.frontend.actions.writeEditorCallback
import fleet.frontend.clipboard.copyToClipboard
import kotlinx.coroutines.launch
import elnovia.model.ActionBuilder
import elnovia.model.CommonDataKeys
import elnovia.model.CommonTrigger
import elnovia.model.Presenter
import elnovia.model.components.editor.cutWithExpandNoSelection

internal object EditorClipboardActionsClipboardActionsClosure1x1 : (ActionBuilder) -> Presenter {
  override fun invoke(action: ActionBuilder): Presenter = action.run {
    shortcut(CommonTrigger.Cut)
    allowSupervisor()
    val windowManagerKey = required(CommonDataKeys.windowManagerActionDataKey)
    writeEditorCallback {
      val windowManager = getValue(windowManagerKey)
      mutate {
        val text = cutWithExpandNoSelection()
        // launch only schedules the clipboard write, so mutate does not wait for it to complete.
        coroutineScope.launch {
          copyToClipboard(windowManager, text)
        }
      }
    }
  }
}

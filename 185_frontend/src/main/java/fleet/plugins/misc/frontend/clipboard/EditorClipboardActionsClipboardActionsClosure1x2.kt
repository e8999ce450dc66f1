/*
 * Sets up the Copy shortcut the same way as the cut action, but as a read editor callback that
 * takes its text from copyWithExpandNoSelection.
 */
package fleet.plugins.misc.frontend.clipboard

import fleet.frontend.actions.allowSupervisor
import fleet.frontend.actions.readEditorCallback
import fleet.frontend.clipboard.copyToClipboard
import kotlinx.coroutines.launch
import elnovia.model.ActionBuilder
import elnovia.model.CommonDataKeys
import elnovia.model.CommonTrigger
import elnovia.model.Presenter
import elnovia.model.components.editor.copyWithExpandNoSelection

internal object EditorClipboardActionsClipboardActionsClosure1x2 : (ActionBuilder) -> Presenter {
  override fun invoke(action: ActionBuilder): Presenter = action.run {
    shortcut(CommonTrigger.Copy)
    allowSupervisor()
    // Only the key is declared while building; the window manager itself is looked up from the
    // action data whenever the callback runs.
    val windowManagerKey = required(CommonDataKeys.windowManagerActionDataKey)
    readEditorCallback {
      val windowManager = getValue(windowManagerKey)
      mutate {
        val text = copyWithExpandNoSelection()
        coroutineScope.launch {
          copyToClipboard(windowManager, text)
        }
      }
    }
  }
}

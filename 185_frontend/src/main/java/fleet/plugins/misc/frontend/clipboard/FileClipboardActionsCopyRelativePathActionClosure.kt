/*
 * Builds the action that copies the selected files' addresses to the clipboard as text. Each
 * address is passed through trimFileAddress first, and the results are joined one per line.
 */
package fleet.plugins.misc.frontend.clipboard

import fleet.common.fs.trimFileAddress
import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.actions.allowSupervisor
import fleet.frontend.clipboard.putToClipboard
import kotlinx.coroutines.launch
import elnovia.model.ActionBuilder
import elnovia.model.CommonDataKeys
import elnovia.model.Presenter

internal object FileClipboardActionsCopyRelativePathActionClosure : (ActionBuilder) -> Presenter {
  override fun invoke(builder: ActionBuilder): Presenter {
    val wm = builder.required(CommonDataKeys.windowManagerActionDataKey)
    val files = builder.required(FleetDataKeys.files)

    builder.allowSupervisor()

    return builder.callback {
      val selectedFiles = getValue(files)
      val content = selectedFiles.joinToString("\n") { trimFileAddress(it.fileAddress) }
      // The clipboard write runs in a launched coroutine, so the callback returns before the write
      // completes.
      coroutineScope.launch { putToClipboard(getValue(wm), content) }
    }
  }
}

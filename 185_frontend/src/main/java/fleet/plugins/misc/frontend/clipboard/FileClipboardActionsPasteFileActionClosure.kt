package fleet.plugins.misc.frontend.clipboard

import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.actions.allowSupervisor
import kotlinx.coroutines.launch
import elnovia.model.ActionBuilder
import elnovia.model.CommonDataKeys
import elnovia.model.CommonTrigger
import elnovia.model.Presenter
import elnovia.windowManagement.extensions.FILES
import elnovia.windowManagement.extensions.clipboard
import elnovia.windowManagement.extensions.content
import elnovia.windowManagement.extensions.getForSerializableFormat

/**
 * Builds the paste action that runs only when a file target and a window manager are in the action
 * data; paste goes elsewhere otherwise.
 */
internal object FileClipboardActionsPasteFileActionClosure : (ActionBuilder) -> Presenter {
  override fun invoke(buildAction: ActionBuilder): Presenter {
    val files = buildAction.required(FleetDataKeys.files)
    val windowManager = buildAction.required(CommonDataKeys.windowManagerActionDataKey)
    buildAction.shortcut(CommonTrigger.Paste)
    buildAction.allowSupervisor()
    return buildAction.callback {
      // Only the first selected file is used as the paste target; any others are ignored.
      val file = getValue(files).firstOrNull()
      if (file == null) {
        // No target file path present, propagate paste operation further.
        propagate()
      }
      else {
        val targetAddress = file.fileAddress
        if (targetAddress == null) {
          // No target file path present, propagate paste operation further.
          propagate()
        }
        else {
          val clipboard = getValue(windowManager).clipboard
          val item = clipboard.content
          // Each branch is true only when its format is present, so formats are tried in this
          // order and only the first match pastes.
          when {
            // First check if file paths have been cut and try to paste them at the target address.
            item?.getForSerializableFormat(clipboard.CUT_FILES)?.let { it: FilePaths ->
              coroutineScope.launch(block = FileClipboardActionsPasteFileActionClosure1x1x1x1(it, targetAddress))
              // Returning true stops the when; a missing format yields false and falls through to
              // the next branch.
              true
            } ?: false -> {}

            // If it's not available query for FILES and try to paste them to the target address.
            item?.getForFormat(clipboard.FILES)?.let {
              coroutineScope.launch(block = FileClipboardActionsPasteFileActionClosure1x1x2x1(it, targetAddress))
              true
            } ?: false -> {}

            // The file addresses have been cut, so paste them at the target address.
            item?.getForSerializableFormat(clipboard.CUT_FILE_ADDRESSES)?.let {
              coroutineScope.launch {
                // The third argument is true for cut addresses and false for copied ones below.
                pasteFilesAndRevealInFilesTree(it.fileAddress, targetAddress, true)
              }
              true
            } ?: false -> {}

            // The file addresses have been copied, so paste them at the target address.
            item?.getForSerializableFormat(clipboard.FILE_ADDRESSES)?.let {
              coroutineScope.launch {
                pasteFilesAndRevealInFilesTree(it.fileAddress, targetAddress, false)
              }
              true
            } ?: false -> {}

            else -> {
              propagate()
            }
          }
        }
      }
    }
  }
}

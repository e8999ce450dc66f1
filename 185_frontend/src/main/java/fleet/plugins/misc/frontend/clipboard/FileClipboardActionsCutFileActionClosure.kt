/*
 * Builds the Cut action, bound to the Cut shortcut, which puts the selected files on the window
 * clipboard. The callback reads the selection's addresses, turns the local ones into java.io.File
 * objects and writes all four entries in one setContent call.
 */
package fleet.plugins.misc.frontend.clipboard

import fleet.api.Os
import fleet.api.lineSeparator
import fleet.api.name
import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.actions.allowSupervisor
import fleet.frontend.isOnLocalMachine
import fleet.util.toOsLineEndings
import java.io.File
import elnovia.model.ActionBuilder
import elnovia.model.CommonDataKeys
import elnovia.model.CommonTrigger
import elnovia.model.Presenter
import elnovia.windowManagement.api.ClipboardEntry
import elnovia.windowManagement.extensions.FILES
import elnovia.windowManagement.extensions.TEXT
import elnovia.windowManagement.extensions.clipboard
import elnovia.windowManagement.extensions.serializableClipboardEntry
import elnovia.windowManagement.extensions.setContent

internal object FileClipboardActionsCutFileActionClosure : (ActionBuilder) -> Presenter {
  override fun invoke(builder: ActionBuilder): Presenter {
    val files = builder.required(FleetDataKeys.files)
    val windowManager = builder.required(CommonDataKeys.windowManagerActionDataKey)

    builder.shortcut(CommonTrigger.Cut)
    builder.allowSupervisor()

    return builder.callback {
      val addresses = getValue(files).map { it.fileAddress }

      val wm = getValue(windowManager)
      val clipboard = wm.clipboard

      // Only addresses on the local machine become File objects, so the FILES and CUT_FILES
      // entries can hold fewer items than CUT_FILE_ADDRESSES; this local name shadows the files
      // data key inside the callback.
      val files = addresses.filter { it.isOnLocalMachine() }.map {
        File(it.path.joinToString())
      }

      // With two selected files a.txt and b.txt, this gives a.txt, then the local line separator,
      // then b.txt.
      val textToPaste = addresses.joinToString(Os.local().lineSeparator) { it.name }.toOsLineEndings()
      // Local files, cut markers for paths and addresses, and the plain file names as text
      clipboard.setContent(
        ClipboardEntry(clipboard.FILES, files),
        serializableClipboardEntry(clipboard.CUT_FILES, FilePaths(files.map { it.path })),
        serializableClipboardEntry(clipboard.CUT_FILE_ADDRESSES, FileAddresses(addresses)),
        ClipboardEntry(clipboard.TEXT, textToPaste)
      )

    }
  }
}

/*
 * Builds the cut action for the solution view tree. At build time it declares the nodes and window
 * manager it needs and binds the Cut shortcut. When triggered, it reads those values and derives
 * addresses, local paths, text and tree keys from the selected nodes. It then writes all of them
 * to the clipboard in one call.
 */
package fleet.plugins.dotnet.frontend.features.projectModel.view.actions

import fleet.api.Os
import fleet.api.lineSeparator
import fleet.frontend.isOnLocalMachine
import fleet.plugins.dotnet.frontend.features.projectModel.view.SolutionViewClipboard
import fleet.plugins.dotnet.frontend.features.projectModel.view.SolutionViewTreeKeys
import fleet.plugins.dotnet.frontend.features.projectModel.view.items.SolutionViewTreeItemWithLocation
import fleet.plugins.misc.frontend.clipboard.CUT_FILES
import fleet.plugins.misc.frontend.clipboard.CUT_FILE_ADDRESSES
import fleet.plugins.misc.frontend.clipboard.FileAddresses
import fleet.plugins.misc.frontend.clipboard.FilePaths
import fleet.util.toOsLineEndings

import java.io.File

import elnovia.model.ActionBuilder
import elnovia.model.CommonDataKeys
import elnovia.model.CommonTrigger
import elnovia.model.Presenter
import elnovia.model.Propagate
import elnovia.windowManagement.api.ClipboardEntry
import elnovia.windowManagement.extensions.FILES
import elnovia.windowManagement.extensions.TEXT
import elnovia.windowManagement.extensions.clipboard
import elnovia.windowManagement.extensions.serializableClipboardEntry
import elnovia.windowManagement.extensions.setContent

internal object FileActionsCutFileActionClosure : (ActionBuilder) -> Presenter {
  override fun invoke(buildAction: ActionBuilder): Presenter {
    // Declared here and read with getValue inside the callback, so both values are resolved only
    // when the action runs.
    val solutionNodes = buildAction.required(SolutionViewTreeKeys.nodes)
    val windowManager = buildAction.required(CommonDataKeys.windowManagerActionDataKey)
    buildAction.shortcut(CommonTrigger.Cut)
    return buildAction.callback {
      val nodes = getValue(solutionNodes)
      val cb = getValue(windowManager).clipboard
      // Nodes without a location are dropped, so of three selected nodes where one lacks a
      // location, two addresses remain.
      val addresses = nodes.mapNotNull { (it as? SolutionViewTreeItemWithLocation)?.address }
      // only files on the local machine can be put on the system clipboard as paths
      val paths = addresses.filter { it.isOnLocalMachine() }.map { it.path.joinToString() }
      // The text covers every address, local or not: with two addresses, one of them remote, paths
      // holds one entry while the text holds two lines.
      val text = addresses.joinToString(separator = Os.local().lineSeparator,
                                        transform = FileActionsCutFileActionTextToPasteClosure1x1x1).toOsLineEndings()
      // Keys come from all selected nodes, including those that have no location.
      val keys = nodes.map { it.key }

      cb.setContent(
        ClipboardEntry(cb.FILES, paths.map { File(it) }),
        serializableClipboardEntry(cb.CUT_FILES, FilePaths(paths)),
        serializableClipboardEntry(cb.CUT_FILE_ADDRESSES, FileAddresses(addresses)),
        serializableClipboardEntry(with(SolutionViewClipboard) { cb.CUT_SOLUTION_ITEMS_ADDRESSES },
                                   SolutionViewClipboard.SolutionItems(keys)),
        ClipboardEntry(cb.TEXT, text)
      )
      // Stops the shortcut from being handled any further.
      Propagate.STOP
    }
  }
}

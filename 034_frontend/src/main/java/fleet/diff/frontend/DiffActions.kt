package fleet.diff.frontend

import andel.text.charSequence
import fleet.api.name
import fleet.common.document.documentFileEntity
import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.actions.actions
import fleet.frontend.layout.ShowOpts
import fleet.frontend.layout.WindowEntity
import fleet.frontend.navigation.ContextFileType
import fleet.frontend.navigation.ViewTypeEntity
import fleet.frontend.navigation.navigate
import fleet.frontend.filetree.extension.internal.filesTreeMenuExtension
import fleet.kernel.plugins.ContributionScope
import fleet.navigation.common.api.ViewLocation
import fleet.navigation.frontend.api.DiffLocation
import fleet.navigation.frontend.api.DiffSideLocation
import fleet.navigation.frontend.api.DiffSideLocationTitle
import fleet.navigation.frontend.api.diffTabTypeId
import kotlinx.coroutines.launch
import elnovia.model.CommonDataKeys
import elnovia.model.buildAction
import elnovia.windowManagement.extensions.clipboard
import elnovia.windowManagement.extensions.text

/** The actions that open a diff tab: of two selected files, of an editor against the clipboard, and an empty one. */
fun ContributionScope.registerDiffActions() {
  actions(
    buildAction(DiffActionIds.DiffTwoFiles.id, "Compare Files") {
      val window = required(FleetDataKeys.window)
      val files = required(FleetDataKeys.files)
      tags(DIFF_ACTION_TAG)
      dynamic {
        // Exactly two files (not directories) are compared, the first selected on the left.
        val selected = getValue(files).orEmpty().filter { it.fileType != ContextFileType.Directory }
        hidden = selected.size != 2 || ViewTypeEntity.byId(diffTabTypeId) == null
        callback {
          val (left, right) = selected
          val location = DiffLocation(
            "${left.fileAddress.name} vs ${right.fileAddress.name}",
            DiffSideLocation.File(DiffSideLocationTitle.File(left.fileAddress), left.fileAddress),
            DiffSideLocation.File(DiffSideLocationTitle.File(right.fileAddress), right.fileAddress),
          )
          val target = getValue(window)
          coroutineScope.launch { openDiff(location, target) }
        }
      }
    },
    buildAction(DiffActionIds.DiffWithClipboard.id, "Compare with Clipboard") {
      val window = required(FleetDataKeys.window)
      val windowManager = required(CommonDataKeys.windowManagerActionDataKey)
      val editor = required(FleetDataKeys.lastEditorEntity)
      tags(DIFF_ACTION_TAG)
      callback {
        val document = getValue(editor).document
        val clipboardText = getValue(windowManager).clipboard.text.orEmpty()
        // The editor's text is shown as it is now, under its file's name when it has one.
        val address = document.documentFileEntity?.fileAddress
        val editorSide = DiffSideLocation.Text(
          address?.let { DiffSideLocationTitle.File(it) } ?: DiffSideLocationTitle.Text("Editor"),
          document.text.view().charSequence().toString(),
        )
        val location = DiffLocation("Clipboard vs Editor",
                                    DiffSideLocation.Text(DiffSideLocationTitle.Text("Clipboard"), clipboardText),
                                    editorSide)
        val target = getValue(window)
        coroutineScope.launch { openDiff(location, target) }
      }
    },
    buildAction(DiffActionIds.OpenNewDiff.id, "New Diff") {
      val window = required(FleetDataKeys.window)
      tags(DIFF_ACTION_TAG)
      callback {
        // Two empty writable sides, to paste texts into and compare.
        val location = DiffLocation("Diff",
                                    DiffSideLocation.Text(DiffSideLocationTitle.Text("Left"), ""),
                                    DiffSideLocation.Text(DiffSideLocationTitle.Text("Right"), ""))
        val target = getValue(window)
        coroutineScope.launch { openDiff(location, target) }
      }
    },
  )
}

private suspend fun openDiff(location: DiffLocation, window: WindowEntity) {
  navigate(ViewLocation(diffTabTypeId, location), ShowOpts(window = window))
}

/** Offers the two-file diff in the files tree's context menu. */
fun ContributionScope.registerDiffFileContextMenuExtenders() {
  filesTreeMenuExtension(DiffFileContextMenuItemExtender(), 20)
}

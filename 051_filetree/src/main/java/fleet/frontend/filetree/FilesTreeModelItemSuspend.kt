/*
 * Handles activation of a file dialog tree item. A directory is opened by adding it to the
 * dialog's history. A file is selected and the dialog is then confirmed.
 */
package fleet.frontend.filetree

import fleet.frontend.filetree.chooser.FileDialogEntity
import fleet.frontend.filetree.fsentry.internal.FSDirectory
import fleet.frontend.filetree.fsentry.internal.FSFile
import fleet.kernel.change
import elnovia.model.ActionContext
import elnovia.model.CommonTrigger
import elnovia.model.performAction

internal class FilesTreeModelItemSuspend(private val item: WorkspaceTreeItem,
                                         private val actionContext: ActionContext,
                                         private val dialog: FileDialogEntity) {
  suspend operator fun invoke() {
    // Items that are not file items, and entries that are neither directories nor files, do
    // nothing.
    if (item is FileWorkspaceTreeItem) {
      val fSEntry = item.entry
      if (fSEntry is FSDirectory) {
        change(FilesTreeModelOpenDirectory(dialog, fSEntry))
      }
      else if (fSEntry is FSFile) {
        change(FilesTreeModelSelectEntry(dialog, fSEntry))
        // Runs only after the selection change completes, so confirmation sees the chosen file.
        actionContext.performAction(CommonTrigger.ConfirmDialog)
      }
    }
  }
}

/*
 * Builds a change that records an entry picked in the tree as the dialog's target, in one of two
 * ways depending on whether the dialog creates a new file.
 */
package fleet.frontend.filetree

import com.jetbrains.rhizomedb.ChangeScope
import fleet.frontend.filetree.chooser.FileDialogEntity
import fleet.frontend.filetree.fsentry.internal.FSEntry
import fleet.frontend.filetree.fsentry.internal.FSFile
import elnovia.ui.components.createTextInputData

internal class FilesTreeModelSelectEntry(private val dialog: FileDialogEntity,
                                         private val entry: FSEntry) : (ChangeScope) -> Unit {
  override fun invoke(scope: ChangeScope) {
    if (dialog.newFile) {
      // a new-file dialog targets the file's directory and prefills the file name
      dialog.targetEntry = (entry as FSFile).parent
      dialog.newFileName = createTextInputData((entry as FSFile).name)
    }
    else {
      // Outside new-file mode the entry becomes the target as is, whether file or directory.
      dialog.targetEntry = entry
    }
  }
}

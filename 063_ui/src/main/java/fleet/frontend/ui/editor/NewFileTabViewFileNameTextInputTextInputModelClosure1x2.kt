/*
 * Runs on each edit of the file name field. It stores the typed name on the tab entity and
 * revalidates it at once, putting null or an error into errorState.
 */
package fleet.frontend.ui.editor

import com.jetbrains.rhizomedb.exists
import fleet.api.name
import fleet.api.parent
import fleet.api.resolveChild
import fleet.frontend.editor.NewFileTabEntity
import fleet.frontend.editor.validateNewFile
import fleet.frontend.util.ValidationError
import fleet.kernel.plugins.PluginScope
import elnovia.StateCell
import elnovia.ui.events.HandlerScope

class NewFileTabViewFileNameTextInputTextInputModelClosure1x2(
  private val newFileTabEntity: NewFileTabEntity,
  private val pluginScope: PluginScope,
  private val errorState: StateCell<ValidationError?>
) : (HandlerScope, String) -> Unit{
  override fun invoke(p1: HandlerScope, p2: String) {
    val fileName = p2
    val fileAddress = newFileTabEntity.directory.resolveChild(fileName)

    // The stored name is written asynchronously and is skipped if the tab is gone by then.
    pluginScope.changeAsync {
      if (newFileTabEntity.exists()) {
        set(newFileTabEntity, NewFileTabEntity.fileNameAttr, fileName)
      }
    }

    // Validation uses the typed string p2 rather than the entity's fileName, which may not be
    // updated yet.
    errorState.update {
      validateNewFile(fileAddress, fileName, false) {
        // True only for a live tab whose own directory already holds a sibling with this name.
        newFileTabEntity.exists()
        && (fileAddress.parent == newFileTabEntity.directory)
        && (fileAddress.name in newFileTabEntity.siblingNames)
      }
    }
  }
}

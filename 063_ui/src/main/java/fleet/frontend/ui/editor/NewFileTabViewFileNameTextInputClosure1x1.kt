/*
 * Commits the file name typed into a new-file tab. A non-empty name is resolved under the tab's
 * directory and a saga tied to the tab tries to create that file. On success the file is revealed
 * and the tab becomes a real editor; on failure the error goes into errorState. An empty name
 * turns the tab into a scratch editor.
 */
package fleet.frontend.ui.editor

import com.jetbrains.rhizomedb.exists
import fleet.api.resolveChild
import fleet.frontend.editor.NewFileTabEntity
import fleet.frontend.editor.NewFileViewLocation
import fleet.frontend.editor.createNewFile
import fleet.frontend.layout.lastFocusedWindow
import fleet.frontend.layout.window
import fleet.frontend.navigation.ViewEntity
import fleet.frontend.util.ValidationError
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga
import elnovia.StateCell

class NewFileTabViewFileNameTextInputClosure1x1(
  private val newFileTabEntity: NewFileTabEntity,
  private val pluginScope: PluginScope,
  private val viewEntity: ViewEntity<NewFileViewLocation>,
  private val errorState: StateCell<ValidationError?>
) : () -> Unit {
  override fun invoke() {
    // Does nothing once the tab entity has been removed.
    if (newFileTabEntity.exists()) {
      val fileName = newFileTabEntity.fileName
      if (fileName.isNotEmpty()) {
        val fileAddress = newFileTabEntity.directory.resolveChild(fileName)
        pluginScope.saga(newFileTabEntity) {
          val error = createNewFile(fileAddress)
          if (error == null) {
            // Falls back to the last focused window when the view has no window of its own.
            scheduleRevealInFiles(window(viewEntity) ?: lastFocusedWindow(), pluginScope, fileAddress)
            replaceTabWithRealEditor(viewEntity, fileAddress)
          } else {
            // The tab stays open, so the user can correct the name.
            errorState.update { error }
          }
        }
      } else {
        // An empty name turns the tab into a scratch editor
        pluginScope.saga(viewEntity) {
          replaceTabWithScratch(viewEntity)
        }
      }
    }
  }
}

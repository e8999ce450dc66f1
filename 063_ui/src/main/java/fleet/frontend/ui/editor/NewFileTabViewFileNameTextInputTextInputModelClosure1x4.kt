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
import elnovia.StateCell
import elnovia.ui.events.HandlerScope

/**
 * Enter in the file-name input creates the file under the typed name and puts its editor in place
 * of the tab; an empty name turns the tab into a scratch editor instead.
 */
class NewFileTabViewFileNameTextInputTextInputModelClosure1x4(
  private val pluginScope: PluginScope,
  private val newFileTabEntity: NewFileTabEntity,
  private val viewEntity: ViewEntity<NewFileViewLocation>,
  private val errorState: StateCell<ValidationError?>,
) : (HandlerScope, String) -> Unit {
  override fun invoke(p1: HandlerScope, p2: String) {
    if (!newFileTabEntity.exists()) return
    // The typed text is used, not the stored name, which is written asynchronously and may lag.
    val fileName = p2
    if (fileName.isEmpty()) {
      pluginScope.saga(viewEntity) {
        replaceTabWithScratch(viewEntity)
      }
      return
    }
    val fileAddress = newFileTabEntity.directory.resolveChild(fileName)
    pluginScope.saga(newFileTabEntity) {
      val error = createNewFile(fileAddress)
      if (error == null) {
        scheduleRevealInFiles(window(viewEntity) ?: lastFocusedWindow(), pluginScope, fileAddress)
        replaceTabWithRealEditor(viewEntity, fileAddress)
      } else {
        errorState.update { error }
      }
    }
  }
}

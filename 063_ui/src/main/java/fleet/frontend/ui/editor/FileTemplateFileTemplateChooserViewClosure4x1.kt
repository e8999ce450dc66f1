/*
 * Callback that deletes the captured chooser entity through the change scope it is handed.
 */
package fleet.frontend.ui.editor

import fleet.frontend.actions.PerformChangeScope
import fleet.frontend.template.FileTemplateChooserEntity

class FileTemplateFileTemplateChooserViewClosure4x1(private val fileTemplateChooser: FileTemplateChooserEntity) : (PerformChangeScope) -> Unit {
  override fun invoke(intentCallback: PerformChangeScope) {
    intentCallback.delete(fileTemplateChooser)
  }
}

/*
 * Launches a coroutine on the perform scope that calls cancel with the scope's internal action
 * context and the captured chooser.
 */
package fleet.frontend.ui.editor

import fleet.frontend.template.FileTemplateChooserEntity

import kotlinx.coroutines.launch

import elnovia.model.PerformScope

class FileTemplateFileTemplateChooserViewClosure2x1(private val fileTemplateChooser: FileTemplateChooserEntity) : (PerformScope) -> Unit {
  override fun invoke(callback: PerformScope) {
    // invoke returns as soon as the coroutine is launched.
    callback.coroutineScope.launch {
      cancel(callback.__internalActionContext, fileTemplateChooser)
    }
  }
}

/*
 * Applies the template that precedes the chooser's current one, in a coroutine launched on the
 * perform scope.
 */
package fleet.frontend.ui.editor

import fleet.frontend.template.applyFileTemplate
import fleet.frontend.template.FileTemplateChooserEntity

import kotlinx.coroutines.launch

import elnovia.model.PerformScope

class FileTemplateFileTemplateChooserViewClosure6x1(private val fileTemplateChooser: FileTemplateChooserEntity) : (PerformScope) -> Unit {
  override fun invoke(callback: PerformScope) {
    val fileTemplates = fileTemplateChooser.fileTemplates
    val templateIndex = fileTemplates.indexOf(fileTemplateChooser.currentTemplate)
    // wraps around to the last template before the first one
    val nextIndex = ((templateIndex - 1 + fileTemplates.size) % fileTemplates.size)
    callback.coroutineScope.launch {
      applyFileTemplate(fileTemplateChooser, callback.__internalActionContext, fileTemplates[nextIndex])
    }
  }
}

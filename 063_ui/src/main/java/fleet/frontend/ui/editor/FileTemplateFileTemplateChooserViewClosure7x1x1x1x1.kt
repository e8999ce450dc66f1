/*
 * Suspending callback that applies one fixed template through the chooser, using the action
 * context captured at construction; the coroutine scope passed to invoke goes unused.
 */
package fleet.frontend.ui.editor

import fleet.frontend.template.FileTemplate
import fleet.frontend.template.FileTemplateChooserEntity
import fleet.frontend.template.applyFileTemplate

import kotlinx.coroutines.CoroutineScope

import elnovia.model.ActionContext

class FileTemplateFileTemplateChooserViewClosure7x1x1x1x1(private val fileTemplateChooser: FileTemplateChooserEntity,
                                                          private val actionContext: ActionContext,
                                                          private val template: FileTemplate) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    // All three captured values are passed to applyFileTemplate unchanged.
    applyFileTemplate(fileTemplateChooser, actionContext, template)
  }
}

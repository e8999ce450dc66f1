package fleet.frontend.ui.editor

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.delete
import com.jetbrains.rhizomedb.exists
import fleet.frontend.template.EmptyFileTemplate
import fleet.frontend.template.FileTemplateChooserEntity
import fleet.frontend.template.applyFileTemplate
import fleet.kernel.change
import fleet.kernel.plugins.PluginScope
import kotlinx.coroutines.launch
import elnovia.model.PerformScope

/* The actions of the file template chooser shown above a new, empty file. */

/** Puts the empty template back and closes the chooser. */
internal fun PerformScope.cancelTemplateChooser(fileTemplateChooser: FileTemplateChooserEntity) {
  val actionContext = __internalActionContext
  coroutineScope.launch {
    fileTemplateChooser.applyFileTemplate(actionContext, EmptyFileTemplate)
    change { delete(fileTemplateChooser) }
  }
}

/** Typing keeps the current template: the chooser closes and the typed key goes on to the editor. */
internal fun PerformScope.confirmOnTypingTemplateChooser(pluginScope: PluginScope, fileTemplateChooser: FileTemplateChooserEntity) {
  pluginScope.launch {
    change { if (fileTemplateChooser.exists()) delete(fileTemplateChooser) }
  }
  propagate()
}

/** Keeps the current template and closes the chooser. */
internal fun ChangeScope.confirmTemplateChooser(fileTemplateChooser: FileTemplateChooserEntity) {
  if (fileTemplateChooser.exists()) delete(fileTemplateChooser)
}

/** Applies the template after the current one, wrapping round at the end. */
internal fun PerformScope.nextTemplate(fileTemplateChooser: FileTemplateChooserEntity) = switchTemplate(fileTemplateChooser, 1)

/** Applies the template before the current one, wrapping round at the start. */
internal fun PerformScope.previousTemplate(fileTemplateChooser: FileTemplateChooserEntity) = switchTemplate(fileTemplateChooser, -1)

private fun PerformScope.switchTemplate(fileTemplateChooser: FileTemplateChooserEntity, step: Int) {
  val templates = fileTemplateChooser.fileTemplates
  if (templates.isEmpty()) return
  val index = templates.indexOf(fileTemplateChooser.currentTemplate)
  val next = templates[Math.floorMod(index + step, templates.size)]
  val actionContext = __internalActionContext
  coroutineScope.launch { fileTemplateChooser.applyFileTemplate(actionContext, next) }
}

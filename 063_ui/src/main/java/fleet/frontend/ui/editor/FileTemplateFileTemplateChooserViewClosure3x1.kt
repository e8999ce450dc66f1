/*
 * Action callback that first propagates the perform scope, then passes the plugin scope a
 * changeAsync block that deletes the captured chooser entity.
 */
package fleet.frontend.ui.editor

import fleet.frontend.template.FileTemplateChooserEntity
import fleet.kernel.plugins.PluginScope

import elnovia.model.PerformScope

class FileTemplateFileTemplateChooserViewClosure3x1(private val pluginScope: PluginScope, private val fileTemplateChooser: FileTemplateChooserEntity) : (PerformScope) -> Unit {
  override fun invoke(callback: PerformScope) {
    callback.propagate()
    pluginScope.changeAsync {
      delete(fileTemplateChooser)
    }
  }
}

package fleet.frontend.ui.editor

import fleet.frontend.editor.NewFileViewLocation
import fleet.frontend.navigation.ViewEntity
import fleet.kernel.plugins.PluginScope
import elnovia.ui.events.HandlerScope

/**
 * Escape in the file-name input gives up on the new file: the tab turns into a scratch editor, as
 * the Cancel action of the tab header does.
 */
class NewFileTabViewFileNameTextInputTextInputModelClosure1x3(
  private val pluginScope: PluginScope,
  private val viewEntity: ViewEntity<NewFileViewLocation>,
) : (HandlerScope, String) -> Unit {
  override fun invoke(p1: HandlerScope, p2: String) {
    pluginScope.saga(viewEntity, body = NewFileTabViewFileNameTextInputTextInputModelClosure1x3x1(viewEntity))
  }
}

/*
 * Handles edits to the rename input by scheduling an asynchronous change that cancels the fold's
 * session. The new text itself is ignored.
 */
package fleet.frontend.code.rename.ui

import fleet.frontend.code.rename.RenameInputFoldEntity
import fleet.kernel.plugins.PluginScope

import elnovia.ui.events.HandlerScope

internal class RenameTextChangeHandler(private val foldEntity: RenameInputFoldEntity, private val pluginScope: PluginScope) : (HandlerScope, String) -> Unit {
  override fun invoke(handlerScope: HandlerScope, text: String) {
    pluginScope.changeAsync(RenameSessionCancel(foldEntity.session))
  }
}

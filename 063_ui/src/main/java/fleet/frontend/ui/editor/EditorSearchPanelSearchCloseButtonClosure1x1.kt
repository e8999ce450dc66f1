/*
 * Click handler for the search close button that discards the session through changeAsync on the
 * plugin scope.
 */
package fleet.frontend.ui.editor

import fleet.frontend.editor.TextSearchSessionEntity
import fleet.frontend.editor.discardSearch
import fleet.kernel.plugins.PluginScope
import elnovia.ui.events.HandlerScope

class EditorSearchPanelSearchCloseButtonClosure1x1(val pluginScope: PluginScope, val session: TextSearchSessionEntity) : (HandlerScope) -> Unit {
  override fun invoke(button: HandlerScope) {
    pluginScope.changeAsync { discardSearch(session) }
  }
}

/*
 * Event handler that, in a saga bound to the view entity, forces the view's original navigation
 * parameters to open in an editor in the tab.
 */
package fleet.frontend.ui.previews

import fleet.frontend.layout.BigFileViewEntity
import fleet.frontend.layout.TabEntity
import fleet.frontend.navigation.ViewEntity
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga
import elnovia.ui.events.HandlerScope

internal class BigFileLayoutViewFileTooBigEditorLayoutEntityViewClosure1x1x1x1x1(
  private val pluginScope: PluginScope,
  private val view: BigFileViewEntity,
  private val tab: ViewEntity<Any>,
) : (HandlerScope) -> Unit {
  override fun invoke(handlerScope: HandlerScope) {
    with(pluginScope) {
      saga(view) {
        // The cast throws if the tab is not a TabEntity.
        enforceOpenInEditor(view.originalNavigationParameters, tab as TabEntity)
      }
    }
  }
}

/*
 * Handler that starts a saga for the view in the plugin scope, which reopens the view's file in
 * the regular editor using its original navigation parameters.
 */
package fleet.frontend.ui.previews

import fleet.frontend.layout.BinaryFileViewEntity
import fleet.frontend.layout.TabEntity
import fleet.frontend.navigation.ViewEntity
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga
import elnovia.ui.events.HandlerScope

internal class BinaryFileLayoutViewBinaryEditorLayoutEntityViewClosure1x1x1x1x1(
  private val pluginScope: PluginScope,
  private val view: BinaryFileViewEntity,
  private val tab: ViewEntity<Any>,
) : (HandlerScope) -> Unit {
  override fun invoke(handlerScope: HandlerScope) {
    pluginScope.saga(view) {
      // The tab must be a TabEntity, or the cast throws.
      enforceOpenBinaryInEditor(view.originalNavigationParameters, tab as TabEntity)
    }
  }
}

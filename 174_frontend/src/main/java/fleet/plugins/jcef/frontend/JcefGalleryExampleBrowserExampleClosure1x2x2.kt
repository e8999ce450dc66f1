/*
 * Creates a browser entity with a fresh unique BrowserId in the plugin scope. It then stores that
 * entity in the state cell, replacing any earlier value.
 */
package fleet.plugins.jcef.frontend

import fleet.kernel.plugins.PluginScope
import elnovia.StateCell
import elnovia.ui.core.OffshoreContext

class JcefGalleryExampleBrowserExampleClosure1x2x2(
  private val pluginScope: PluginScope,
  private val browserEntityState: StateCell<JcefBrowserEntity?>,
) : suspend (OffshoreContext) -> Unit {

  override suspend fun invoke(offshoreContext: OffshoreContext) {
    val newEntity = pluginScope.createJcefBrowserEntity(BrowserId.unique())

    browserEntityState.update { newEntity }
  }
}

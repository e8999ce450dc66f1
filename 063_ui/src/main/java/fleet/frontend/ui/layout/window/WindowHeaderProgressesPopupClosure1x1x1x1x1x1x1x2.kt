package fleet.frontend.ui.layout.window

import fleet.api.BackendProgress
import fleet.common.GlobalProgressProvider
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga
import fleet.util.withoutCausality

import elnovia.ui.events.HandlerScope

/**
 * Pauses the captured progress through its provider; the request runs in the plugin scope, apart
 * from the click's causality, so it outlives the popup.
 */
internal class WindowHeaderProgressesPopupClosure1x1x1x1x1x1x1x2(
  private val pluginScope: PluginScope,
  private val provider: GlobalProgressProvider,
  private val progress: BackendProgress,
) : (HandlerScope) -> Unit {
  override fun invoke(handlerScope: HandlerScope) {
    pluginScope.saga {
      withoutCausality {
        provider.pauseProgress(progress.id)
      }
    }
  }
}

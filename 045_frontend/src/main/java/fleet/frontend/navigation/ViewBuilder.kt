package fleet.frontend.navigation

import androidx.compose.runtime.Composable
import fleet.compose.foundation.FocusDataContext
import fleet.frontend.layout.SharedLayoutId
import fleet.kernel.plugins.PluginDsl
import elnovia.ElnoviaContext

@PluginDsl
interface ViewBuilder<T> {
  /**
   * Every member only records configuration on this builder; the renderer returned by the view's
   * builder lambda is built separately through the Renderer function below.
   */
  var sharedLayoutId: SharedLayoutId?
  var saveSensitive: Boolean

  fun currentLocation(provider: () -> T?)
  fun persistentLocation(provider: () -> T?)

  fun actionContext(body: FocusDataContext.() -> Unit)
  /**
   * Maps a location value of type T to the navigation this view supports, or null when it cannot go there.
   */
  fun navigationSupport(body: (T) -> Navigation?)
  fun header(body: ViewHeaderBuilder.() -> Unit)
  fun statusBar(body: ViewStatusBarBuilder.() -> Unit)
  fun closingPolicy(body: ViewClosingPolicyBuilder.() -> Unit)

  fun Renderer(body: @Composable ElnoviaContext.(opts: RenderOptions) -> Unit): Renderer
}

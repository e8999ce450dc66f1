/*
 * Builds the inspector's root content. A modifier sets focus data from a closure over fusApi and
 * the primary background. Inside it, the current UI root and layout root are read and turned into
 * a memoized tab list. After that block closes, a window subscription is registered for
 * pluginScope and parentWindow.
 */
package fleet.frontend.ui.internal.inspector

import androidx.compose.foundation.background
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import fleet.compose.foundation.focusData
import fleet.compose.theme.getTheme
import fleet.compose.theme.keys.ThemeKeys
import fleet.frontend.layout.WindowEntity
import fleet.kernel.plugins.PluginScope
import fleet.reporting.fus.api.FusApi
import elnovia.ElnoviaContext
import elnovia.impl.Runtime
import elnovia.impl.Runtime.enterScope
import elnovia.impl.Runtime.exitScope
import elnovia.memo
import elnovia.ui.core.LayoutNode
import elnovia.ui.core.RenderPerfMetrics
import elnovia.ui.core.UIRoot
import elnovia.ui.components.tabs.tabs
import elnovia.ui.events.windowSubscription
import elnovia.ui.withModifier

internal class UIInspectorUiInspectorClosure3x1(
  val fusApi: FusApi,
  val uiRootToLayoutRootPairThunk: State<Pair<UIRoot, LayoutNode>>,
  val inspectorModel: UIInspectorModel,
  val renderPerfMetrics: RenderPerfMetrics,
  val pluginScope: PluginScope,
  val parentWindow: WindowEntity
) : Function1<ElnoviaContext, Unit> {
  override fun invoke(scope: ElnoviaContext) {
    enterScope(scope, 967)
    val modifier =
      Modifier.focusData(Runtime.closure(arrayOf(fusApi), UIInspectorUiInspectorClosure3x1x1(fusApi))).background(getTheme(
        scope).get(ThemeKeys.backgroundPrimary))
    withModifier(scope, modifier, Runtime.closure(arrayOf(uiRootToLayoutRootPairThunk, inspectorModel, renderPerfMetrics), { scope: ElnoviaContext ->
      val pair = uiRootToLayoutRootPairThunk.value
      val uiRoot = pair.first
      val layoutRoot = pair.second
      enterScope(scope, 966)
      // Scope 965 wraps only the memo call. tabs is then called after leaving 965, but it is still
      // inside 966.
      enterScope(scope, 965)
      // Tab list is recomputed only when the roots, model or metrics change
      val tabList =
        scope.memo(Runtime.closure(arrayOf(uiRoot, layoutRoot, inspectorModel, renderPerfMetrics), UIInspectorUiInspectorClosure3x1x2x1(uiRoot, layoutRoot, inspectorModel, renderPerfMetrics)))
      exitScope(scope)
      scope.tabs(tabList)
      exitScope(scope)
    }))
    exitScope(scope)
    enterScope(scope, 968)
    // The subscription sits in its own scope 968. That scope is a sibling of the withModifier
    // block, not a child of it.
    scope.windowSubscription(UIInspectorUiInspectorClosure3x1x3(pluginScope, parentWindow))
    exitScope(scope)
  }
}

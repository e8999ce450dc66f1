/*
 * Column content that opens an overlay host under the provider's key. It renders the query's
 * result list inside that host and forwards the focus scope and last-row callback.
 */
package fleet.frontend.run.impl.config

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.ColumnScope
import fleet.compose.theme.overlay.OverlayHost
import elnovia.ElnoviaContext
import elnovia.ui.components.FocusTargetScope
import elnovia.ui.components.list.ListActions
import elnovia.ui.components.list.ListModel

internal class GotoRunConfigProviderResultContentClosure1x1(
  private val provider: GotoRunConfigProvider,
  private val result: GotoRunConfigProvider.Result,
  private val onRenderLastItem: (ListModel<*>, ListActions<*>) -> Unit,
  private val scope: FocusTargetScope,
) : @Composable (ColumnScope) -> Unit {

  @Composable override fun invoke(column: ColumnScope) {
    (column as ElnoviaContext).OverlayHost(provider.hostKey) {
      GotoResultOverlayContent(result = result, provider = provider, scope = scope, onRenderLastItem = onRenderLastItem)(this)
    }
  }
}

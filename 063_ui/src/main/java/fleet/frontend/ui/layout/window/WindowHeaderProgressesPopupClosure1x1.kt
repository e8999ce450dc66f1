/*
 * Wraps the provider-to-progress pairs and the plugin scope in a composable function object that,
 * when invoked, lays them out in a Column padded by 12 dp.
 */
package fleet.frontend.ui.layout.window

import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.api.BackendProgress
import fleet.common.GlobalProgressProvider
import fleet.kernel.plugins.PluginScope

import elnovia.ElnoviaContext

internal class WindowHeaderProgressesPopupClosure1x1(
  private val providerWithProgress: List<Pair<GlobalProgressProvider, List<BackendProgress>>>,
  private val pluginScope: PluginScope,
) : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(scroll: ElnoviaContext) {
    // The parameter named scroll is the ElnoviaContext that receives the Column, and the column's
    // content is a WindowHeaderProgressesPopupClosure1x1x1 built from the same two fields.
    scroll.Column(
      modifier = Modifier.padding(12.dp),
      content = WindowHeaderProgressesPopupClosure1x1x1(providerWithProgress, pluginScope)
    )
  }
}

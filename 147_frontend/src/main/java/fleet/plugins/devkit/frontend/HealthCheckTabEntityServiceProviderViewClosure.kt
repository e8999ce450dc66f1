/*
 * Renders one service provider's panel in the health check tab as a composable column body. It
 * draws a header row, then a Connect or Disconnect button for the "intellij" and "fsdaemon"
 * providers only, then hands the provider's services to servicesView. The button choice combines
 * the provider's connected flag with whether its route appears in bannedFlow().
 */
package fleet.plugins.devkit.frontend

import elnovia.ElnoviaContext
import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.jetbrains.rhizomedb.DbContext
import com.jetbrains.rhizomedb.impl.lookupImpl
import fleet.common.topology.LegacyServiceProviderEntity
import fleet.common.topology.ServiceEntity
import fleet.common.topology.connected
import fleet.compose.theme.components.DangerousButton
import fleet.compose.theme.components.PrimaryButton
import fleet.compose.theme.flowCell
import fleet.frontend.localPluginScope
import kotlinx.coroutines.flow.map
import elnovia.ui.components.tree.TreeModel

internal class HealthCheckTabEntityServiceProviderViewClosure(
  private val provider: LegacyServiceProviderEntity,
  private val treeModel: TreeModel<Any>,
  private val healthCheckTab: HealthCheckTabEntity):@Composable (ColumnScope) -> Unit {
  @Composable override fun invoke(column:ColumnScope) {
    // The cast assumes the column scope is also an ElnoviaContext; any other scope throws
    // ClassCastException.
    with(column as ElnoviaContext) {
      Row(content = HealthCheckTabEntityServiceProviderViewClosure1x1(provider))
      Spacer(Modifier.height(12.dp))
      // Connect/Disconnect buttons are shown only for the intellij and fsdaemon providers
      if (provider.presentableName == "intellij" || provider.presentableName == "fsdaemon") {
        val pluginScope = localPluginScope.current
        val enabledState = flowCell {
          bannedFlow().map { !it.contains(provider.route) }
        }
        // A null cell value, before the flow has emitted, counts as enabled; enabled means the
        // route is not in the banned collection.
        val enabled = read(enabledState) != false
        // A button appears when the provider is connected or its route is banned, so a
        // disconnected, unbanned provider gets no button.
        if (provider.connected || !enabled) {
          if (enabled) {
            DangerousButton(text = "Disconnect", onClick = HealthCheckTabEntityServiceProviderViewClosure1x2(pluginScope, provider))
          }
          else {
            PrimaryButton(text = "Connect", onClick = HealthCheckTabEntityServiceProviderViewClosure1x3(pluginScope, provider))
          }
          Spacer(Modifier.height(12.dp))
        }
      }
      // Looks up ServiceEntity entities that reference this provider in the thread-bound database,
      // and collapses them into a set.
      servicesView(lookupImpl(DbContext.threadBound.impl, HealthCheckTabEntityServiceProviderViewClosure1x4, provider, ServiceEntity::class).toSet(),
                   treeModel, healthCheckTab)
    }
  }
}

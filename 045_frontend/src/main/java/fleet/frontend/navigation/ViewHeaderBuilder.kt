/*
 * DSL receiver for declaring a view header's name, tooltip and icon, plus a composable renderer
 * that receives the header state, a Boolean and the closing policy.
 */
package fleet.frontend.navigation

import androidx.compose.runtime.Composable
import fleet.frontend.layout.ViewHeaderState
import fleet.kernel.plugins.PluginDsl

import elnovia.ElnoviaContext
import elnovia.model.ThemeKey

@PluginDsl
interface ViewHeaderBuilder {
  var displayName: String
  var tooltipText: String?
  var icon: ThemeKey<String>?
  fun renderer(body: @Composable ElnoviaContext.(ViewHeaderState, Boolean, ViewClosingPolicy) -> Unit)
}

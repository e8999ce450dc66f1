/*
 * Handles a dropdown selection by writing the chosen string to the property inside a change, run
 * as a saga on the plugin scope.
 */
package fleet.frontend.settings.layout

import com.jetbrains.rhizomedb.exists

import fleet.kernel.change
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga

import elnovia.ui.events.HandlerScope

internal class SolutionPropertiesRenderSolutionPropertiesClosure1x2x3(
  private val pluginScope: PluginScope,
  private val property: SolutionPropertySettingEntity,
) : (HandlerScope, SolutionPropertyValue) -> Unit {
  override fun invoke(dropDownList: HandlerScope, value: SolutionPropertyValue) {
    // Choosing Missing does nothing, so it cannot clear a value.
    if (value is SolutionPropertyValue.Value) {
      pluginScope.saga {
        change {
          // The entity may be gone by the time the change runs, so the write is skipped then.
          if (property.exists()) {
            property.setValue(this, value.value)
          }
        }
      }
    }
  }
}

/*
 * Plugin DSL builder, extending RequirementsBuilder, that defines jump and new tool actions and
 * builds DefaultLocation values.
 */
package fleet.frontend.navigation

import fleet.kernel.plugins.PluginDsl
import elnovia.model.LookupScope
import elnovia.model.RequirementsBuilder

@PluginDsl
interface DefaultLocationBuilder<T> : RequirementsBuilder {
  fun defineJumpAction(builder: ToolActionBuilder.() -> Unit = {})
  fun defineNewAction(builder: ToolActionBuilder.() -> Unit = {})
  /**
   * The lambda runs with LookupScope as its receiver, and returning null means there is no
   * default.
   */
  fun DefaultLocation(locationProvider: LookupScope.() -> T?): DefaultLocation<T>
}

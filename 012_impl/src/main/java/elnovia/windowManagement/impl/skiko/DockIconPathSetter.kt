/*
 * Applies a new dock icon path by running DockIconPathUpdate inside a tracing span named after the
 * property.
 */
package elnovia.windowManagement.impl.skiko

import fleet.tracing.span

import elnovia.windowManagement.api.PropertyPresence

object DockIconPathSetter : (PropertyPresence<String>) -> Unit {
  override fun invoke(it: PropertyPresence<String>) {
    span("WindowManagerPropertyKeys.DockIconPath") { DockIconPathUpdate(it)() }
  }
}

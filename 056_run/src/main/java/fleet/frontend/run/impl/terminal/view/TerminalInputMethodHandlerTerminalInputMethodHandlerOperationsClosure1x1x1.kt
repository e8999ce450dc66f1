/*
 * Supplies a callback over the text-input property map that leaves the map untouched.
 */
package fleet.frontend.run.impl.terminal.view

import elnovia.windowManagement.api.MutableBoundedOpenPropertyMap
import elnovia.windowManagement.api.TextInputOperations
import elnovia.windowManagement.extensions.PropertyImplementation

internal object TerminalInputMethodHandlerTerminalInputMethodHandlerOperationsClosure1x1x1 : (MutableBoundedOpenPropertyMap<TextInputOperations, PropertyImplementation<Any>>) -> Unit {
  /**
   * Changes nothing in the given map, so no property is set or replaced.
   */
  override fun invoke(fleetUtilPropertyHolder: MutableBoundedOpenPropertyMap<TextInputOperations, PropertyImplementation<Any>>) {
  }
}

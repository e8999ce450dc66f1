/*
 * Lazily builds the system selection inside a tracing span named "systemSelection".
 */
package elnovia.windowManagement.impl.skiko

import fleet.tracing.span

internal object AwtSkikoWindowManagerSystemSelectionClosure2 : () -> SystemSelectionImpl {
  override fun invoke(): SystemSelectionImpl = span("systemSelection") { AwtSkikoWindowManagerSystemSelectionClosure2x1() }
}

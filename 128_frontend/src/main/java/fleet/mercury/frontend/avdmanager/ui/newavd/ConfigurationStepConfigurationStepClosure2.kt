/*
 * A predicate over a read scope that ignores both of its arguments and always returns false.
 */
package fleet.mercury.frontend.avdmanager.ui.newavd

import elnovia.ReadScope

internal object ConfigurationStepConfigurationStepClosure2 : (ReadScope, Unit) -> Boolean {
  override fun invoke(readScope: ReadScope, unit: Unit): Boolean = false
}

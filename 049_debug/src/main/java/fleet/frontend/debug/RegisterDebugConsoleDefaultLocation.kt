/*
 * Default-location lookup that takes a LookupScope and does nothing with it.
 */
package fleet.frontend.debug

import elnovia.model.LookupScope

internal object RegisterDebugConsoleDefaultLocation : (LookupScope) -> Unit {
  override fun invoke(lookupScope: LookupScope) {}
}

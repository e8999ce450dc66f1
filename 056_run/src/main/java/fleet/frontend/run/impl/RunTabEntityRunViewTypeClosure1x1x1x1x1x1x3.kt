/*
 * Sets the closing policy for a run tab view: it blocks automatic closing, and on close hands both
 * entities to onCloseRunTab.
 */
package fleet.frontend.run.impl

import fleet.frontend.layout.TabEntity
import fleet.frontend.navigation.ViewClosingPolicyBuilder
import fleet.frontend.navigation.ViewHandle
import fleet.frontend.run.api.RunLocation

internal class RunTabEntityRunViewTypeClosure1x1x1x1x1x1x3(
  private val entity: RunTabEntity,
  private val viewHandle: ViewHandle<RunLocation>,
) : (ViewClosingPolicyBuilder) -> Unit {
  override operator fun invoke(closingPolicy: ViewClosingPolicyBuilder) {
    with(closingPolicy) {
      // Always false, so this view never qualifies for automatic closing.
      canBeAutomaticallyClosed { false }
      onClose {
        // The handle is read only when the view closes, and the cast throws if it does not resolve
        // to a TabEntity.
        val tabEntity = viewHandle.get() as TabEntity
        onCloseRunTab(entity, tabEntity)
      }
    }
  }
}

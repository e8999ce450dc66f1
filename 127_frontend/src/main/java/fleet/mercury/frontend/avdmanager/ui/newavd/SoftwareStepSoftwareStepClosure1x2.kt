/*
 * Reacts to a category selection: when exactly one category is chosen, it logs the pick and
 * launches a coroutine built from the entity and that category.
 */
package fleet.mercury.frontend.avdmanager.ui.newavd

import fleet.common.log
import fleet.mercury.common.NewAvdEntity
import fleet.mercury.frontend.avdmanager.ui.analytics.AvdReports
import fleet.mercury.frontend.avdmanager.ui.analytics.reported
import fleet.mercury.protocol.avdmanager.AvdSystemImage.Category
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import elnovia.ui.events.HandlerScope

internal class SoftwareStepSoftwareStepClosure1x2(
  private val coroutineScope: CoroutineScope,
  private val entity: NewAvdEntity
) : (HandlerScope, List<Category>) -> Unit {
  override fun invoke(handlerScope: HandlerScope, selections: List<Category>) {
    // An empty or multi-item selection gives null here, so nothing is logged or launched.
    selections.singleOrNull()?.let {
      log(AvdReports.newDeviceSoftwareImageTypePicked, it.reported())
      coroutineScope.launch(block = SoftwareStepSoftwareStepClosure1x2x1x1(entity, it))
    }
  }
}

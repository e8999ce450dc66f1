/*
 * Handles a selection change in the system image list. It always logs the event with the entity's
 * current category, then stores the image in the shared state only when exactly one is selected.
 */
package fleet.mercury.frontend.avdmanager.ui.newavd

import androidx.compose.runtime.MutableState
import fleet.common.log
import fleet.mercury.common.NewAvdEntity
import fleet.mercury.frontend.avdmanager.ui.analytics.AvdReports
import fleet.mercury.frontend.avdmanager.ui.analytics.reported
import fleet.mercury.protocol.avdmanager.AvdSystemImage
import elnovia.ui.events.HandlerScope

internal class SoftwareStepSystemImagesDisplayClosure1x4(
  private val entity: NewAvdEntity,
  private val systemImageDelegate: MutableState<AvdSystemImage?>
) : (HandlerScope, List<AvdSystemImage>) -> Unit {
  override fun invoke(handlerScope: HandlerScope, selections: List<AvdSystemImage>) {
    log(AvdReports.newDeviceSoftwareImageSelected, entity.systemImageCategory.reported())
    // An empty or multiple selection leaves the previously stored image unchanged.
    selections.singleOrNull()?.let { systemImageDelegate.value = it }
  }
}

/*
 * Handles a confirmed pick in the system image list. It logs the pick with the entity's category,
 * and for a single selected image it stores that image and then calls onConfirm.
 */
package fleet.mercury.frontend.avdmanager.ui.newavd

import androidx.compose.runtime.MutableState
import fleet.common.log
import fleet.mercury.common.NewAvdEntity
import fleet.mercury.frontend.avdmanager.ui.analytics.AvdReports
import fleet.mercury.frontend.avdmanager.ui.analytics.reported
import fleet.mercury.protocol.avdmanager.AvdSystemImage
import elnovia.model.Propagate
import elnovia.ui.events.HandlerScope

internal class SoftwareStepSystemImagesDisplayClosure1x5(
  private val entity: NewAvdEntity,
  private val onConfirm: (HandlerScope) -> Unit,
  private val systemImageDelegate: MutableState<AvdSystemImage?>
) : (HandlerScope, List<AvdSystemImage>) -> Propagate {
  override fun invoke(handlerScope: HandlerScope, selections: List<AvdSystemImage>): Propagate {
    log(AvdReports.newDeviceSoftwareImagePicked, entity.systemImageCategory.reported())
    // The image is stored before onConfirm runs, so the confirm handler already sees it; with any
    // other selection size neither happens.
    selections.singleOrNull()?.let { systemImageDelegate.value = it; onConfirm(handlerScope) }
    return Propagate.CONTINUE
  }
}

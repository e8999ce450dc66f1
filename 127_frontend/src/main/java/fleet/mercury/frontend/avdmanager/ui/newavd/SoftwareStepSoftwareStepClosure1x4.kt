/*
 * Builds the system-image step's content. It hands SystemImagesDisplay the entity, the current
 * category-to-images map, the navigation callbacks, and two closures built from the view model and
 * the coroutine scope.
 */
package fleet.mercury.frontend.avdmanager.ui.newavd

import androidx.compose.runtime.State
import fleet.mercury.common.NewAvdEntity
import fleet.mercury.protocol.avdmanager.AvdSystemImage
import fleet.mercury.protocol.avdmanager.AvdSystemImage.Category
import kotlinx.coroutines.CoroutineScope
import elnovia.ElnoviaContext
import elnovia.ui.events.HandlerScope

internal class SoftwareStepSoftwareStepClosure1x4(
  private val entity: NewAvdEntity,
  private val onNext: (HandlerScope) -> Unit,
  private val onPrevious: (HandlerScope) -> Unit,
  private val allSystemImages: State<Map<Category, List<AvdSystemImage>>>,
  private val viewModel: SoftwareStepViewModel,
  private val coroutineScope: CoroutineScope
) : (ElnoviaContext) -> Unit {
  override fun invoke(newAvdLayout: ElnoviaContext) {
    // allSystemImages.value is read on each invocation, so the display gets the latest map rather
    // than one captured earlier.
    newAvdLayout.SystemImagesDisplay(
      entity,
      allSystemImages.value,
      onNext,
      onPrevious,
      SoftwareStepSoftwareStepClosure1x4x1(viewModel),
      SoftwareStepSoftwareStepClosure1x4x2(coroutineScope, viewModel))
  }
}

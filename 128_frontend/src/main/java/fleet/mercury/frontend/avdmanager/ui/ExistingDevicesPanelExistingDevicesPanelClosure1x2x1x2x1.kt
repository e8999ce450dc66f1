package fleet.mercury.frontend.avdmanager.ui

import fleet.frontend.layout.ShowOpts
import fleet.frontend.layout.lastFocusedWindow
import fleet.frontend.navigation.navigate
import fleet.mercury.common.AvdManagerTabEntity
import fleet.mercury.frontend.avdmanager.NewAvdLocation
import fleet.mercury.frontend.avdmanager.newAvdViewId
import kotlinx.coroutines.CoroutineScope

// Opens the "new AVD" view for the tab's project root in the last focused window.
internal class ExistingDevicesPanelExistingDevicesPanelClosure1x2x1x2x1(
  private val entity: AvdManagerTabEntity,
) : suspend (CoroutineScope) -> Unit {
  /**
   * The coroutine scope argument is unused; this suspends until navigate returns.
   */
  override suspend fun invoke(p1: CoroutineScope) {
    // The window is chosen when this runs, so a window focused after the action was built is the
    // one used.
    navigate(
      newAvdViewId,
      NewAvdLocation(entity.sharedProjectRootEntity.fileAddress),
      ShowOpts(window = lastFocusedWindow())
    )
  }
}

package fleet.mercury.frontend.avdmanager.ui

import fleet.frontend.layout.ShowOpts
import fleet.frontend.layout.lastFocusedWindow
import fleet.frontend.navigation.navigate
import fleet.mercury.common.AvdManagerTabEntity
import fleet.mercury.frontend.avdmanager.NewAvdLocation
import fleet.mercury.frontend.avdmanager.newAvdViewId
import kotlinx.coroutines.CoroutineScope

// Opens the "new AVD" view for the tab's project root in the last focused window.
internal class ExistingDevicesPanelExistingDevicesListClosure1x1x1x1(
  private val entity: AvdManagerTabEntity,
) : suspend (CoroutineScope) -> Unit {
  /**
   * The target window is looked up when the closure runs, not when it is built, so it follows
   * focus changes made since then.
   */
  override suspend fun invoke(scope: CoroutineScope) {
    navigate(
      newAvdViewId,
      NewAvdLocation(entity.sharedProjectRootEntity.fileAddress),
      ShowOpts(window = lastFocusedWindow())
    )
  }
}

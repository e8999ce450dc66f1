/*
 * Opens the kdoctor view for a launch, reusing an existing tab in the last focused window.
 */
package fleet.mercury.frontend.kdoctor

import fleet.frontend.layout.ShowOpts
import fleet.frontend.layout.lastFocusedWindow
import fleet.frontend.navigation.navigate
import fleet.kernel.deprecatedUid
import fleet.mercury.common.kdoctor.KdoctorLaunchEntity
import fleet.util.UID

/**
 * By default the location is Running with the launch's uid; callers pass f to pick another
 * location.
 */
internal suspend inline fun KdoctorLaunchEntity.navigateToKdoctorTab(
  f: (uid: UID) -> KdoctorViewLocation = { uid -> KdoctorViewLocation.Running(uid) },
) {
  navigate(
    viewType = KdoctorViewTypeId,
    location = f(deprecatedUid()),
    showOpts = ShowOpts(
      reopenExistingTab = true,
      window = lastFocusedWindow(),
    ),
  )
}

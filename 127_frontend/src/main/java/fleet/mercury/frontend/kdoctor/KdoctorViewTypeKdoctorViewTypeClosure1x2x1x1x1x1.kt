package fleet.mercury.frontend.kdoctor

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.exists
import fleet.kernel.byUidOrNull
import fleet.kernel.shared
import fleet.mercury.common.kdoctor.KdoctorLaunchEntity

/**
 * Points the tab at the launch request of newLocation: the running request itself, or a new launch
 * made from the previous one. A removed tab or an unknown request leaves everything as it is.
 */
internal class KdoctorViewTypeKdoctorViewTypeClosure1x2x1x1x1x1(
  private val tab: KdoctorTab,
  private val newLocation: KdoctorViewLocation,
) : (ChangeScope) -> Unit {
  override fun invoke(scope: ChangeScope) {
    with(scope) {
      if (!exists(tab)) return
      val launchRequest = when (val location = newLocation) {
        is KdoctorViewLocation.Running -> byUidOrNull(location.launchRequestUid) as KdoctorLaunchEntity?
        is KdoctorViewLocation.Restart -> shared {
          (byUidOrNull(location.previousLaunchRequestUid) as KdoctorLaunchEntity?)
            ?.let { previous -> KdoctorLaunchEntity(previous) }
        }
      } ?: return
      set(tab, KdoctorTab.requestAttr, launchRequest)
    }
  }
}

package fleet.mercury.frontend.kdoctor

import fleet.frontend.navigation.Navigation
import fleet.kernel.change
import kotlinx.coroutines.CoroutineScope

/**
 * Navigation that, when run, applies a kernel change built from the same tab and new location it
 * was given, without altering them.
 */
internal class KdoctorViewTypeKdoctorViewTypeClosure1x2x1x1x1(
  private val tab: KdoctorTab,
  private val newLocation: KdoctorViewLocation
) :
  Navigation {
  override suspend fun CoroutineScope.navigate() {
    change(KdoctorViewTypeKdoctorViewTypeClosure1x2x1x1x1x1(tab, newLocation))
  }
}

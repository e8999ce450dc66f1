package fleet.mercury.frontend.kdoctor

import fleet.util.UID
import kotlinx.serialization.Serializable

/** Where the kdoctor view points: at a running launch request, or at a new run of a previous one. */
@Serializable
sealed interface KdoctorViewLocation {
  /** Shows the launch request with this uid. */
  @Serializable
  data class Running(val launchRequestUid: UID) : KdoctorViewLocation

  /** Starts a new launch made from the request with this uid and shows it. */
  @Serializable
  data class Restart(val previousLaunchRequestUid: UID) : KdoctorViewLocation
}

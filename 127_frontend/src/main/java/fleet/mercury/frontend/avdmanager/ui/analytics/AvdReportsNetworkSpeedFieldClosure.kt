package fleet.mercury.frontend.avdmanager.ui.analytics

import fleet.mercury.protocol.avdmanager.AvdNetworkSpeedOption

/**
 * Maps an [AvdNetworkSpeedOption] to its reported value.
 */
internal object AvdReportsNetworkSpeedFieldClosure : (AvdNetworkSpeedOption) -> String {
  /**
   * Objects rather than lambdas so the mapper can be passed as a single reusable function value;
   * it only delegates to reportedValue.
   */
  override fun invoke(it: AvdNetworkSpeedOption): String = it.reportedValue()
}

/*
 * Maps a network latency option to its label text by delegating to the option's displayName.
 */
package fleet.mercury.frontend.avdmanager.ui.newavd

import fleet.mercury.protocol.avdmanager.AvdNetworkLatencyOption

internal object ConfigurationStepNetworkGroupClosure1x3 : (AvdNetworkLatencyOption) -> String {
  override fun invoke(option: AvdNetworkLatencyOption): String = option.displayName()
}

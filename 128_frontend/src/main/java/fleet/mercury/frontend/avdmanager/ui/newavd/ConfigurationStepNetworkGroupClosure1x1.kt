/*
 * Maps a network speed option to its label text by delegating to the option's displayName.
 */
package fleet.mercury.frontend.avdmanager.ui.newavd

import fleet.mercury.protocol.avdmanager.AvdNetworkSpeedOption

internal object ConfigurationStepNetworkGroupClosure1x1 : (AvdNetworkSpeedOption) -> String {
  override fun invoke(option: AvdNetworkSpeedOption): String = option.displayName()
}

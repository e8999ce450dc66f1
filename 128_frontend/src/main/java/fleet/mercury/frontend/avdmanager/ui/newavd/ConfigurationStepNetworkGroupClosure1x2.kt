/*
 * Adapts a dropdown row's selection event into a plain callback that receives only the chosen
 * network speed option.
 */
package fleet.mercury.frontend.avdmanager.ui.newavd

import fleet.mercury.protocol.avdmanager.AvdNetworkSpeedOption

import elnovia.ui.events.HandlerScope

internal class ConfigurationStepNetworkGroupClosure1x2(private val onSelectSpeed: (AvdNetworkSpeedOption) -> Unit) : (HandlerScope, AvdNetworkSpeedOption) -> Unit {
  /**
   * The HandlerScope argument is not used, so onSelectSpeed sees just the selected speed.
   */
  override fun invoke(dropdownRow: HandlerScope, option: AvdNetworkSpeedOption) {
    onSelectSpeed(option)
  }
}

/*
 * Adapts a dropdown row's selection event into a plain callback that receives only the chosen
 * network latency option.
 */
package fleet.mercury.frontend.avdmanager.ui.newavd

import fleet.mercury.protocol.avdmanager.AvdNetworkLatencyOption

import elnovia.ui.events.HandlerScope

internal class ConfigurationStepNetworkGroupClosure1x4(private val onSelectLatency: (AvdNetworkLatencyOption) -> Unit) : (HandlerScope, AvdNetworkLatencyOption) -> Unit {
  /**
   * The HandlerScope argument is not used, so onSelectLatency sees just the selected latency.
   */
  override fun invoke(dropdownRow: HandlerScope, option: AvdNetworkLatencyOption) {
    onSelectLatency(option)
  }
}

/*
 * Adapts a dropdown row's selection event into a plain callback that receives only the chosen
 * camera option.
 */
package fleet.mercury.frontend.avdmanager.ui.newavd

import fleet.mercury.protocol.avdmanager.AvdCameraOption

import elnovia.ui.events.HandlerScope

internal class ConfigurationStepCameraGroupClosure1x4(private val onSelectBack: (AvdCameraOption) -> Unit) : (HandlerScope, AvdCameraOption) -> Unit {
  /**
   * The HandlerScope argument is not used, so onSelectBack sees just the selected option.
   */
  override fun invoke(dropdownRow: HandlerScope, option: AvdCameraOption) {
    onSelectBack(option)
  }
}

/*
 * Maps a camera option to its label text by delegating to the option's own displayName.
 */
package fleet.mercury.frontend.avdmanager.ui.newavd

import fleet.mercury.protocol.avdmanager.AvdCameraOption

internal object ConfigurationStepCameraGroupClosure1x3 : (AvdCameraOption) -> String {
  override fun invoke(option: AvdCameraOption): String = option.displayName()
}

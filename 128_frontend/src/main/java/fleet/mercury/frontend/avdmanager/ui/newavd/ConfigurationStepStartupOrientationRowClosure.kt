/*
 * Maps a startup orientation option to its label text by delegating to the option's displayName.
 */
package fleet.mercury.frontend.avdmanager.ui.newavd

import fleet.mercury.protocol.avdmanager.AvdOrientation

internal object ConfigurationStepStartupOrientationRowClosure : (AvdOrientation) -> String {
  override fun invoke(option: AvdOrientation): String = option.displayName()
}

package fleet.mercury.frontend.avdmanager.ui.analytics

import fleet.mercury.protocol.avdmanager.AvdOrientation

/**
 * Maps an [AvdOrientation] to its reported value.
 */
internal object AvdReportsOrientationFieldClosure : (AvdOrientation) -> String {
  /**
   * Delegates to AvdOrientation.reportedValue, so the strings reported here always match the ones
   * in that mapping.
   */
  override fun invoke(it: AvdOrientation): String = it.reportedValue()
}

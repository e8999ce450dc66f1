/*
 * Logs a software image search event when invoked; the passed text is not used.
 */
package fleet.mercury.frontend.avdmanager.ui.newavd

import fleet.common.log
import fleet.mercury.frontend.avdmanager.ui.analytics.AvdReports
import elnovia.ui.events.HandlerScope

internal object SoftwareStepSystemImagesDisplayClosure1x1 : (HandlerScope, String) -> Unit {
  override fun invoke(textInputModel: HandlerScope, it: String) {
    log(AvdReports.newDeviceSoftwareImageSearch)
  }
}

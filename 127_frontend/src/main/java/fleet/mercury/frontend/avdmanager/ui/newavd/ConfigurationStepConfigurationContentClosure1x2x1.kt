/*
 * Wraps the previous-step handler so that pressing the back button logs an analytics event, then
 * forwards the same HandlerScope to onPrevious.
 */
package fleet.mercury.frontend.avdmanager.ui.newavd

import fleet.common.log
import fleet.mercury.frontend.avdmanager.ui.analytics.AvdReports
import elnovia.ui.events.HandlerScope

internal class ConfigurationStepConfigurationContentClosure1x2x1(private val onPrevious: Function1<HandlerScope, Unit>) : Function1<HandlerScope, Unit> {

  override fun invoke(button: HandlerScope) {
    log(AvdReports.newDeviceConfigurePrevButtonPressed)
    onPrevious(button)
  }
}

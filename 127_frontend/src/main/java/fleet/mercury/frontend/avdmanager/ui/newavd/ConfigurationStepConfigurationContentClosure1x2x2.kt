/*
 * Wraps the next-step handler so that pressing the primary button logs a create-button event, then
 * forwards the same HandlerScope to onNext.
 */
package fleet.mercury.frontend.avdmanager.ui.newavd

import fleet.common.log
import fleet.mercury.frontend.avdmanager.ui.analytics.AvdReports
import elnovia.ui.events.HandlerScope

internal class ConfigurationStepConfigurationContentClosure1x2x2(private val onNext: Function1<HandlerScope, Unit>) : Function1<HandlerScope, Unit> {

  override fun invoke(primaryButton: HandlerScope) {
    log(AvdReports.newDeviceConfigureCreateButtonPressed)
    onNext(primaryButton)
  }
}

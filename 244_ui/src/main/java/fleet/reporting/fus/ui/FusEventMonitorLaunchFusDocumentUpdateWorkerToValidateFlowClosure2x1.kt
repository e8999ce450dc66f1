/*
 * Reads the local enableValidation setting each time it is invoked and returns its current
 * FusValidationEnabled value.
 */
package fleet.reporting.fus.ui

import fleet.common.settings.querySettingsKey

internal object FusEventMonitorLaunchFusDocumentUpdateWorkerToValidateFlowClosure2x1 : Function0<FusValidationEnabled> {
  override fun invoke(): FusValidationEnabled {
    return enableValidation.querySettingsKey()
  }
}

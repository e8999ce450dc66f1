/*
 * Turns a string into a SensitiveDataValidator whose rule storage is built from that string by
 * createValidationStorage.
 */
package fleet.reporting.fus.ui

import com.intellij.internal.statistic.eventLog.EventLogBuild
import com.intellij.internal.statistic.eventLog.validator.SensitiveDataValidator
import com.intellij.internal.statistic.eventLog.validator.ValidationRuleStorage

internal object FusEventMonitorLaunchFusDocumentUpdateWorkerValidatorFlowClosure2x1 :
  Function1<String, SensitiveDataValidator<ValidationRuleStorage<EventLogBuild>>> {
  /**
   * This object holds no state, so every call constructs a fresh storage and validator.
   */
  override fun invoke(it: String): SensitiveDataValidator<ValidationRuleStorage<EventLogBuild>> {
    return SensitiveDataValidator(createValidationStorage(it))
  }
}

/*
 * Turns each JSON-encoded FUS event from a string flow into a line of the editor's document. emit
 * decodes the event, wraps it in a one-event FusReport, may anonymize and validate it, then runs a
 * DocumentReportChange in a change.
 */
package fleet.reporting.fus.ui

import com.intellij.internal.statistic.eventLog.EventLogBuild
import com.intellij.internal.statistic.eventLog.validator.SensitiveDataValidator
import com.intellij.internal.statistic.eventLog.validator.ValidationRuleStorage
import com.jetbrains.fus.reporting.anonymization.EventLogAnonymizer
import com.jetbrains.fus.reporting.model.lion4.FusReport

import fleet.common.document.EditorEntity
import fleet.kernel.change
import fleet.reporting.fus.impl.LogEventSurrogate
import fleet.reporting.fus.impl.fromSurrogate

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.StateFlow
import kotlinx.serialization.json.Json

internal class FusEventMonitorLaunchFusDocumentUpdateWorkerClosure2x3(
  private val toValidateFlow: StateFlow<FusValidationEnabled>,
  private val validatorFlow: StateFlow<SensitiveDataValidator<out ValidationRuleStorage<EventLogBuild>>>,
  private val anonymizerFlow: StateFlow<EventLogAnonymizer>,
  private val editor: EditorEntity,
) : FlowCollector<String> {
  override suspend fun emit(value: String) {
    // Malformed JSON throws here, before change is called, so no line is written for that string.
    val logEvent = Json.Default.decodeFromString(
      deserializer = LogEventSurrogate.serializer(), string = value
    ).fromSurrogate()
    val report = FusReport(listOf(logEvent))
    // The flows are read on each emission. Anonymization runs before validation, and both are
    // skipped when the mode is NONE.
    val checkedReport = if (toValidateFlow.value != FusValidationEnabled.NONE) {
      validatorFlow.value.validateReport(anonymizerFlow.value.anonymize(report))
    }
    else report
    change(
      DocumentReportChange(
        editor, checkedReport, logEvent, toValidateFlow
      )
    )
  }
}

/*
 * Adds one formatted event line, ending in a newline, at the end of a mutable document. format
 * receives the report's only event, or null when there is no report, plus the raw event and
 * whether the mode is REVEAL_FAILED. single() throws unless a present report holds exactly one
 * event.
 */
package fleet.reporting.fus.ui

import andel.editor.MutableDocument
import andel.operation.Operation

import com.jetbrains.fus.reporting.model.lion4.FusReport
import com.jetbrains.fus.reporting.model.lion4.LogEvent

import kotlinx.coroutines.flow.StateFlow

internal class ReportLineAppender(
  private val report: FusReport?,
  private val logEvent: LogEvent,
  private val toValidateFlow: StateFlow<FusValidationEnabled>
) : (MutableDocument) -> Unit {
  override fun invoke(mutableDocument: MutableDocument) {
      val l = mutableDocument.text.charCount
      mutableDocument.edit(
        Operation.insertAt(
          l,
          format(report?.events?.single(), logEvent, toValidateFlow.value == FusValidationEnabled.REVEAL_FAILED) + "\n",
          mutableDocument.text.charCount
        )
      )
  }
}

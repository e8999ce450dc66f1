/*
 * Appends one FUS event as a text line to an editor's document: invoke mutates that document
 * inside the given ChangeScope through a ReportLineAppender carrying the same report, event and
 * validation-mode flow.
 */
package fleet.reporting.fus.ui

import com.jetbrains.fus.reporting.model.lion4.FusReport
import com.jetbrains.fus.reporting.model.lion4.LogEvent
import com.jetbrains.rhizomedb.ChangeScope

import fleet.common.document.EditorEntity
import fleet.frontend.document.mutate

import kotlinx.coroutines.flow.StateFlow

internal class DocumentReportChange(
  private val editor: EditorEntity,
  private val report: FusReport?,
  private val logEvent: LogEvent,
  private val toValidateFlow: StateFlow<FusValidationEnabled>,
) : (ChangeScope) -> Unit {
  override fun invoke(change: ChangeScope) {
    editor.document.mutate(change, ReportLineAppender(report, logEvent, toValidateFlow))
  }
}

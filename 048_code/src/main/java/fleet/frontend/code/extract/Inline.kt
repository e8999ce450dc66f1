/*
 * Runs the inline refactoring at the primary caret. It first asks the InlineApi service whether
 * inlining is possible there, then requests result candidates, retrying under editor cancellation.
 * If every candidate reports an error, the errors are shown as one hint. Otherwise a candidate is
 * chosen, by the user when several exist, and its change actions run as quick fixes titled
 * "Inline".
 */
package fleet.frontend.code.extract

import andel.text.intersectsNonStrict

import fleet.common.document.EditorEntity
import fleet.common.document.SourcePosition
import fleet.common.document.SymbolLocation
import fleet.common.services.singleService
import fleet.frontend.code.daemon.ui.runQuickFixActions
import fleet.frontend.editor.multiCaret
import fleet.frontend.editor.withEditorCancellation
import fleet.kernel.withEntities
import fleet.kernel.plugins.PluginScope
import fleet.protocol.code.extract.InlineApi
import fleet.rpc.core.retry

suspend fun inline(editor: EditorEntity, pluginScope: PluginScope) {
  withEntities(editor) {
    val fleetCodeServices = singleService(InlineApi, editor)?.api
    // A missing service makes this false before canInline is called, so the else branch can use
    // fleetCodeServices as non-null.
    val canInline = fleetCodeServices != null &&
                    fleetCodeServices.canInline(SourcePosition(editor.document, editor.multiCaret.primaryCaret.offset))
    if (!canInline) {
      createErrorHint(editor, "Inline is not available")
    }
    else {
      val sourceLocation = SymbolLocation(editor.document, { editor.multiCaret.primaryCaret.selection })
      // Fetched before applying so the chooser can list and preselect the expressions.
      val selectedExpression = fleetCodeServices.getExpressions(sourceLocation)
      val refactoringResultCandidates = retry {
        withEditorCancellation(editor) {
          fleetCodeServices.applyInline(sourceLocation)
        }
      }
      val errors = refactoringResultCandidates.errorsFromResponses()
      // The error hint appears only when no candidate succeeded; one error-free candidate is
      // enough to continue.
      if (errors.all { it != null }) {
        createErrorHint(editor, errors.filterNotNull().joinToString(separator = "\n"))
      }
      else {
        // With several candidates, let the user pick one, preselecting the expression under the selection
        val refactoringResultCandidate = if (refactoringResultCandidates.size == 1) refactoringResultCandidates[0]
                                         else kotlin.run {
                                           // This gives null when no expression, or more than one,
                                           // overlaps the selection, so no expression is
                                           // preselected.
                                           val expressionSelectedByUser = selectedExpression.singleOrNull() {
                                             it.targetRange.intersectsNonStrict(sourceLocation.targetRange)
                                           }
                                           chooseResultToApply(refactoringResultCandidates, editor, pluginScope, selectedExpression, expressionSelectedByUser, 0)
                                         }
        runQuickFixActions(refactoringResultCandidate.changesToApply.actions, editor, pluginScope, title = "Inline")
      }
    }
  }
}

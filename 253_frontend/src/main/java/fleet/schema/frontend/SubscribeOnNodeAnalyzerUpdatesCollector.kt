/*
 * Relays a node analyzer's status stream into the schema worker state and a daemon status flow. On
 * start, it runs a change closure on the state and emits ANALYZING. On finish, it converts the
 * analyzer's highlights into document-captured ranges. It then decrements the checks-in-progress
 * counter, stores the highlights under this analyzer's checker key and emits UPDATE.
 */
package fleet.schema.frontend

import andel.captureTextRange
import andel.editor.Document
import andel.text.TextRange

import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.kernel.change
import fleet.protocol.code.daemon.DaemonStatus
import fleet.schema.common.AnalysisStatus
import fleet.schema.common.SchemaDataChecker

import com.jetbrains.rhizomedb.getRequired

import kotlinx.collections.immutable.toPersistentList
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableSharedFlow

internal class SubscribeOnNodeAnalyzerUpdatesCollector(
  private val flow: MutableSharedFlow<DaemonStatus>,
  private val problemsOnly: Boolean,
  private val state: SchemaWorkerStateEntity,
  private val document: Document,
  private val analyzeTimestamp: Long,
  private val nodeAnalyzer: SchemaDataChecker<SyntaxNode>,
) : FlowCollector<AnalysisStatus> {
  override suspend fun emit(status: AnalysisStatus) {
    when (status) {
      AnalysisStatus.AnalysisStarted -> {
        change(SchemaCheckingApiSubscribeOnNodeAnalyzerUpdatesClosure2x1(state))
        flow.emit(DaemonStatus.ANALYZING)
      }
      is AnalysisStatus.AnalysisFinished -> {

        // With problemsOnly set, only status.problems are kept, and each range is captured against
        // the document at analyzeTimestamp.
        val highlights = (if (problemsOnly) status.problems else status.highlights).map { h ->
          CheckerHighlight(
            document.captureTextRange(TextRange(h.startOffset, h.endOffset), analyzeTimestamp),
            h.highlight)
        }.toPersistentList()
        // The counter is read and decremented in one change, and put replaces any earlier
        // highlights stored for the same analyzer id and node.
        change {
          val checksInProgressAttr = SchemaWorkerStateEntity.checksInProgressAttr
          set(state, checksInProgressAttr, state.getRequired(checksInProgressAttr) - 1)
          set(state, SchemaWorkerStateEntity.actualHighlightingAttr, state.actualHighlighting.put(
            CheckerInfo(nodeAnalyzer.id, nodeAnalyzer.node),
            highlights))
        }
        flow.emit(DaemonStatus.UPDATE)
      }
    }
  }
}

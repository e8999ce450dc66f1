/*
 * Given schema checkers for syntax nodes, this suspending function indexes their text ranges
 * together with the root interval. It records those intervals and the current violations in the
 * worker state inside a kernel change, then emits UPDATE. It then starts one coroutine per checker
 * to follow that checker's updates, returning only when all of them finish. A failure in one is
 * logged rather than rethrown, so the others keep running.
 */
package fleet.schema.frontend

import andel.editor.Document
import andel.intervals.Interval
import andel.intervals.Intervals
import fleet.ast.textRange
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.common.document.DocumentFileEntity
import fleet.kernel.change
import fleet.protocol.code.daemon.DaemonStatus
import fleet.schema.common.SchemaDataChecker
import fleet.util.async.catching
import kotlinx.collections.immutable.PersistentList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

internal class SchemaCheckingApiUpdateSchemaHighlightingClosure2x2x3x3x1(
  private val rootInterval: Interval<Long, CheckerInfo>,
  private val status: MutableSharedFlow<DaemonStatus>,
  private val state: SchemaWorkerStateEntity,
  private val rootCheckerInfo: CheckerInfo,
  private val schemaViolations: PersistentList<CheckerHighlight>,
  private val document: Document,
  private val timestamp: Long,
  private val api: SchemaCheckingApi,
  private val documentFileEntity: DocumentFileEntity?,
) : suspend (CoroutineScope, List<SchemaDataChecker<SyntaxNode>>) -> Unit {
  override suspend fun invoke(scope: CoroutineScope, nodeAnalyzers: List<SchemaDataChecker<SyntaxNode>>) {
    // one interval per analyzer node (ids start at 1), plus the root interval
    val checkableNodes = Intervals.fromIntervals(
      nodeAnalyzers.mapIndexed { index: Int, analyzer: SchemaDataChecker<SyntaxNode> ->
        Interval<Long, CheckerInfo>(
          index + 1L,
          analyzer.node.textRange,
          false,
          false,
          CheckerInfo(analyzer.id, analyzer.node)
        )
      } + rootInterval
    )

    // This runs before UPDATE is emitted and before any subscription starts, so both happen only
    // after the new intervals and violations are stored.
    change(
      SchemaCheckingApiUpdateSchemaHighlightingClosure2x2x3x3x1x1(
        state, rootCheckerInfo, schemaViolations, document, checkableNodes, timestamp
      )
    )

    status.emit(DaemonStatus.UPDATE)
    // coroutineScope suspends until every launched subscription has completed.
    coroutineScope {
      nodeAnalyzers.forEach { nodeAnalyzer ->
        launch {
          catching {
            // The boolean flag is true only when no document file entity was supplied.
            api.subscribeOnNodeAnalyzerUpdates(
              status, nodeAnalyzer, document, timestamp, documentFileEntity == null, state
            )
          }.onFailure { e ->
            SchemaCheckingApi.logger.error(e, "Exception should be handled deeper")
          }
        }
      }
    }
  }
}

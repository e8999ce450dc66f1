/*
 * Writes worker state for a document that fails the single-root check. The highlighting map holds
 * only the root checker, mapped to that one violation.
 */
package fleet.schema.frontend

import andel.captureIntervals
import andel.editor.Document
import andel.intervals.Interval
import andel.intervals.Intervals

import com.jetbrains.rhizomedb.ChangeScope

import kotlinx.collections.immutable.persistentListOf
import kotlinx.collections.immutable.persistentMapOf

/**
 * The root interval becomes the only checkable node range, passed to captureIntervals with the
 * document.
 */
internal class SchemaCheckingApiUpdateSchemaHighlightingClosure2x2x3x1(
  private val state: SchemaWorkerStateEntity,
  private val rootCheckerInfo: CheckerInfo,
  private val notSingleRootViolation: CheckerHighlight,
  private val document: Document,
  private val rootInterval: Interval<Long, CheckerInfo>,
) : (ChangeScope) -> Unit {
  override fun invoke(scope: ChangeScope) {
    scope.set(state, SchemaWorkerStateEntity.actualHighlightingAttr,
              persistentMapOf(rootCheckerInfo to persistentListOf(notSingleRootViolation)))
    // timestamp is left at the function's default
    scope.set(state, SchemaWorkerStateEntity.checkableNodesAttr,
              document.captureIntervals(Intervals.fromIntervals(listOf(rootInterval))))
    // No checks are left pending, as in the other reset closure.
    scope.set(state, SchemaWorkerStateEntity.checksInProgressAttr, 0)
  }
}

/*
 * Commits a finished schema check. The root checker's violations become the only highlighting
 * entry, and the checkable nodes are captured at the check's timestamp.
 */
package fleet.schema.frontend

import andel.captureIntervals
import andel.editor.Document
import andel.intervals.Intervals

import com.jetbrains.rhizomedb.ChangeScope

import kotlinx.collections.immutable.PersistentList
import kotlinx.collections.immutable.persistentMapOf

internal class SchemaCheckingApiUpdateSchemaHighlightingClosure2x2x3x3x1x1(
  private val state: SchemaWorkerStateEntity,
  private val rootCheckerInfo: CheckerInfo,
  private val schemaViolations: PersistentList<CheckerHighlight>,
  private val document: Document,
  private val checkableNodes: Intervals<Long, CheckerInfo>,
  private val timestamp: Long,
) : (ChangeScope) -> Unit {
  override fun invoke(scope: ChangeScope) {
    // Any earlier entries for other checkers are dropped, not merged.
    scope.set(state, SchemaWorkerStateEntity.actualHighlightingAttr, persistentMapOf(rootCheckerInfo to schemaViolations))
    // Unlike the reset closures, captureIntervals gets the check's explicit timestamp instead of
    // its default.
    scope.set(state, SchemaWorkerStateEntity.checkableNodesAttr, document.captureIntervals(checkableNodes, timestamp))
    scope.set(state, SchemaWorkerStateEntity.checksInProgressAttr, 0)
  }
}

/*
 * Resets the schema worker state inside a change scope, leaving no highlights, no checkable nodes
 * and zero checks in progress.
 */
package fleet.schema.frontend

import andel.captureIntervals
import andel.editor.Document
import andel.intervals.Intervals

import com.jetbrains.rhizomedb.ChangeScope

import kotlinx.collections.immutable.persistentMapOf

internal class SchemaCheckingApiUpdateSchemaHighlightingClosure2x2x1(private val state: SchemaWorkerStateEntity, private val document: Document) : (ChangeScope) -> Unit {
  override fun invoke(scope: ChangeScope) {
    scope.set(state, SchemaWorkerStateEntity.actualHighlightingAttr, persistentMapOf())
    // timestamp is left at the function's default
    scope.set(state, SchemaWorkerStateEntity.checkableNodesAttr, document.captureIntervals(Intervals.empty()))
    // This counter matters because the node analyzer collector decrements it once for each
    // finished analysis.
    scope.set(state, SchemaWorkerStateEntity.checksInProgressAttr, 0)
  }
}

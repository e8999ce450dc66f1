/*
 * Builds the body of a state change: it first looks the document up by the non-unique document
 * attribute, and only when nothing is found does it create an entity.
 */
package fleet.schema.frontend

import andel.captureIntervals
import andel.intervals.Intervals

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.entityOnNonUniqueAttribute

import fleet.common.document.DocumentEntity
import fleet.common.document.asDocument

import kotlinx.collections.immutable.persistentMapOf

/**
 * Returns the schema worker state of the document, creating an empty one if there is none yet.
 */
internal class SchemaCheckingApiUpdateSchemaHighlightingStateClosure(private val documentEntity: DocumentEntity) : (ChangeScope) -> SchemaWorkerStateEntity {
  override fun invoke(changeScope: ChangeScope): SchemaWorkerStateEntity {
    return entityOnNonUniqueAttribute(SchemaWorkerStateEntity.documentAttr, documentEntity)
           ?: changeScope.new(SchemaWorkerStateEntity) {
             it[SchemaWorkerStateEntity.documentAttr] = documentEntity
             // A new state has no highlights, an empty interval set captured against the current
             // document, and a check counter of zero.
             it[SchemaWorkerStateEntity.actualHighlightingAttr] = persistentMapOf()
             it[SchemaWorkerStateEntity.checkableNodesAttr] = documentEntity.asDocument().captureIntervals(Intervals.empty())
             it[SchemaWorkerStateEntity.checksInProgressAttr] = 0
           }
  }
}

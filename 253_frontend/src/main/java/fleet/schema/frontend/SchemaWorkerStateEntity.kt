package fleet.schema.frontend

import andel.CapturedIntervals
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.RefFlags
import fleet.common.document.DocumentEntity
import kotlinx.collections.immutable.PersistentList
import kotlinx.collections.immutable.PersistentMap
import kotlinx.serialization.builtins.serializer

internal data class SchemaWorkerStateEntity(override val eid: Int) : Entity {
  companion object:EntityType<SchemaWorkerStateEntity>(SchemaWorkerStateEntity::class, ::SchemaWorkerStateEntity) {
    /**
     * Each worker state belongs to one document; CASCADE_DELETE_BY removes this entity when that
     * document is retracted, so no orphaned state outlives its document.
     */
    val DocumentAttr = requiredRef<DocumentEntity>("document", RefFlags.CASCADE_DELETE_BY)
    /**
     * Transient attributes hold in-memory values only, so highlighting and checkable intervals are
     * never serialized and must be recomputed rather than restored.
     */
    val ActualHighlightingAttr = requiredTransient<PersistentMap<CheckerInfo, PersistentList<CheckerHighlight>>>("actualHighlighting")
    val CheckableNodesAttr = requiredTransient<CapturedIntervals<Long, CheckerInfo>>("checkableNodes")
    /**
     * Only this counter is a serialized value attribute; it is stored as a plain Int.
     */
    val ChecksInProgressAttr = requiredValue("checksInProgress", Int.serializer())
  }

  val document: DocumentEntity by DocumentAttr

  val actualHighlighting: PersistentMap<CheckerInfo, PersistentList<CheckerHighlight>> by ActualHighlightingAttr
  val checkableNodes: CapturedIntervals<Long, CheckerInfo> by CheckableNodesAttr
  val checksInProgress: Int by ChecksInProgressAttr
}

/*
 * Holds per-document schema checker state as a rhizomedb entity. It has a required reference to a
 * document, two transient attributes and one serialized integer. The first transient attribute
 * maps each CheckerInfo to its list of highlights, and the second captures Long-keyed intervals
 * tagged with CheckerInfo. The entity's properties read their values through the attribute
 * descriptors declared in the companion.
 */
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
     * The cascade flag ties this entity's lifetime to the referenced document.
     */
    val documentAttr = requiredRef<DocumentEntity>("document", RefFlags.CASCADE_DELETE_BY)
    val actualHighlightingAttr = requiredTransient<PersistentMap<CheckerInfo, PersistentList<CheckerHighlight>>>("actualHighlighting")
    val checkableNodesAttr = requiredTransient<CapturedIntervals<Long, CheckerInfo>>("checkableNodes")
    val checksInProgressAttr = requiredValue("checksInProgress", Int.serializer())
  }

  val document: DocumentEntity by documentAttr

  val actualHighlighting: PersistentMap<CheckerInfo, PersistentList<CheckerHighlight>> by actualHighlightingAttr
  val checkableNodes: CapturedIntervals<Long, CheckerInfo> by checkableNodesAttr
  val checksInProgress: Int by checksInProgressAttr
}

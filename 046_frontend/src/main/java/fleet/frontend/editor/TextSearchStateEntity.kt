package fleet.frontend.editor

import andel.EditLog
import com.jetbrains.rhizomedb.Attributes
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.RefFlags
import kotlinx.collections.immutable.PersistentList

data class TextSearchStateEntity(override val eid: Int) : Entity {
  companion object : EntityType<TextSearchStateEntity>(TextSearchStateEntity::class, ::TextSearchStateEntity) {
    /**
     * Cascade delete: removing the referenced search session also deletes this state entity, so it
     * never outlives its session.
     */
    val SearchSessionAttr = requiredRef<TextSearchSessionEntity>("searchSession", RefFlags.CASCADE_DELETE_BY)
    /**
     * Transient attributes hold in-memory objects only; unlike editLog, they are not serialized
     * with the entity.
     */
    val SearchWorkersAttr = requiredTransient<PersistentList<RangeSearchWorker>>("searchWorkers")
    val SearchWorkerCreatorsAttr = requiredTransient<SearchWorkerCreators>("searchWorkerCreators")
    /**
     * Stored through EditLog's serializer, so the edit log is persisted with the entity rather
     * than kept transient.
     */
    val EditLogAttr = requiredValue("editLog", EditLog.serializer())
    val LastEditorAttr = requiredTransient<TextSearchEditor>("lastEditor")
  }

  val searchSession: TextSearchSessionEntity by SearchSessionAttr
  val searchWorkers: PersistentList<RangeSearchWorker> by SearchWorkersAttr
  val searchWorkerCreators: SearchWorkerCreators by SearchWorkerCreatorsAttr
  val editLog: EditLog by EditLogAttr
  val lastEditor: TextSearchEditor by LastEditorAttr
}

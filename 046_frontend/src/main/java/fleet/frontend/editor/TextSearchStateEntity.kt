/*
 * Stores the state of one text search as a database entity, where the companion declares typed
 * attributes and the class reads them back through delegated read-only properties.
 */
package fleet.frontend.editor

import andel.EditLog
import com.jetbrains.rhizomedb.Attributes
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.RefFlags
import kotlinx.collections.immutable.PersistentList

internal data class TextSearchStateEntity(override val eid: Int) : Entity {
  companion object : EntityType<TextSearchStateEntity>(TextSearchStateEntity::class, ::TextSearchStateEntity) {
    /**
     * Deleting the referenced session also deletes this state, per the cascade flag.
     */
    val searchSessionAttr = requiredRef<TextSearchSessionEntity>("searchSession", RefFlags.CASCADE_DELETE_BY)
    /**
     * Workers, their creators and the last editor are transient live objects with no serializer,
     * while the edit log is stored through one.
     */
    val searchWorkersAttr = requiredTransient<PersistentList<RangeSearchWorker>>("searchWorkers")
    val searchWorkerCreatorsAttr = requiredTransient<SearchWorkerCreators>("searchWorkerCreators")
    val editLogAttr = requiredValue("editLog", EditLog.serializer())
    val lastEditorAttr = requiredTransient<TextSearchEditor>("lastEditor")
  }

  val searchSession: TextSearchSessionEntity by searchSessionAttr
  val searchWorkers: PersistentList<RangeSearchWorker> by searchWorkersAttr
  val searchWorkerCreators: SearchWorkerCreators by searchWorkerCreatorsAttr
  val editLog: EditLog by editLogAttr
  val lastEditor: TextSearchEditor by lastEditorAttr
}

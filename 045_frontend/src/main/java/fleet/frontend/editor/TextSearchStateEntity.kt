/*
 * Keeps per-session search bookkeeping in a private entity: the range search workers and their
 * creators, the last editor used, and an edit log.
 */
package fleet.frontend.editor

import andel.EditLog

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.RefFlags

import kotlinx.collections.immutable.PersistentList

/**
 * Search state of a TextSearchSessionEntity, holding its range search workers.
 *
 * It is unique for its searchSession and is deleted together with it.
 */
private data class TextSearchStateEntity(override val eid: Int) : Entity {
  companion object :
    EntityType<TextSearchStateEntity>(
      TextSearchStateEntity::class,
      ::TextSearchStateEntity,
    ) {
    val SearchSessionAttr = requiredRef<TextSearchSessionEntity>("searchSession", RefFlags.CASCADE_DELETE_BY, RefFlags.UNIQUE)
    /**
     * Transient attributes hold live runtime objects: the workers, their creators and the last
     * editor.
     */
    val SearchWorkersAttr = requiredTransient<PersistentList<RangeSearchWorker>>("searchWorkers")
    val SearchWorkerCreatorsAttr = requiredTransient<SearchWorkerCreators>("searchWorkerCreators")
    /**
     * Only the edit log is stored through a serializer; the other attributes are transient, except
     * the session reference.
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

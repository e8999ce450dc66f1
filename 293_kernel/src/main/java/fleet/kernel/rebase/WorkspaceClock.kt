package fleet.kernel.rebase

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.DB
import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.asOf
import com.jetbrains.rhizomedb.singleton
import com.jetbrains.rhizomedb.singletonOrNull
import fleet.kernel.DurableEntityType
import fleet.util.CompressedVectorClock
import fleet.util.UID
import fleet.util.VectorClock

/** The one entity holding how many shared transactions of each origin this database has applied. */
data class WorkspaceClockEntity(override val eid: EID) : Entity {
  companion object : DurableEntityType<WorkspaceClockEntity>(WorkspaceClockEntity::class, ::WorkspaceClockEntity) {
    val vectorClockAttr = requiredValue("vectorClock", VectorClock.serializer())

    /** The clock of the database being read; fails if [initWorkspaceClock] has not run on it. */
    val clientClock: WorkspaceClockEntity get() = singleton(WorkspaceClockEntity::class)
  }

  var vectorClock: VectorClock by vectorClockAttr
}

/** Makes the workspace clock, with no events, unless the database has one already. */
fun ChangeScope.initWorkspaceClock(): WorkspaceClockEntity =
  singletonOrNull(WorkspaceClockEntity::class) ?: new(WorkspaceClockEntity) { it[WorkspaceClockEntity.vectorClockAttr] = VectorClock() }

/** The workspace clock of [db], or null when it keeps none. */
fun getClientClock(db: DB): VectorClock? = asOf(db) { singletonOrNull(WorkspaceClockEntity::class)?.vectorClock }

/**
 * Takes in [clock], the workspace clock of the side that made a received transaction as of that transaction, or, when it
 * brings none, counts one more transaction of [origin], if the database keeps a workspace clock.
 */
internal fun ChangeScope.tickWorkspaceClock(origin: String, clock: CompressedVectorClock?) {
  val entity = singletonOrNull(WorkspaceClockEntity::class) ?: return
  entity.vectorClock = clock?.let { entity.vectorClock.merge(it.decompress()) } ?: entity.vectorClock.tick(UID.fromString(origin))
}

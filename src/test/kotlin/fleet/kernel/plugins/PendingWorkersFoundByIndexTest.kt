package fleet.kernel.plugins

import com.jetbrains.rhizomedb.DB
import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.all
import com.jetbrains.rhizomedb.asOf
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlinx.collections.immutable.ImmutableSet
import kotlinx.collections.immutable.PersistentMap

class PendingWorkersFoundByIndexTest {
  // withWorkers asks at each state of the database, each key typed, whether a worker is pending: the question built a
  // datom of every attribute of every entity of the database.
  @Test
  fun `a pending worker is found without reading every entity`() {
    val (worker, change) = DB.empty().change { worker("late") {} }
    val db = change.dbAfter
    val entities = object : PersistentMap<EID, PersistentMap<Int, Any>> by db.eav {
      override val entries: ImmutableSet<Map.Entry<EID, PersistentMap<Int, Any>>> get() = error("every entity read")
    }
    assertEquals(listOf(worker), asOf(DB(entities, db.ave, db.nextEid, db.version)) { WorkerEntity.pendingBodyAttr.all().map { it.first } })
  }
}

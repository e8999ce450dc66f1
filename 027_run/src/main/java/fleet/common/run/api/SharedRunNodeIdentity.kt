/*
 * Declares a durable entity that ties a unique string key to the run node most recently used as
 * its root.
 */
package fleet.common.run.api

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.Indexing
import com.jetbrains.rhizomedb.RefFlags
import fleet.kernel.DurableEntityType
import kotlinx.serialization.builtins.serializer

data class SharedRunNodeIdentity(override val eid: EID) : Entity {
  val latestRoot: RunNodeEntity by LatestRootAttr

  val key: String by KeyAttr

  companion object : DurableEntityType<SharedRunNodeIdentity>(
    SharedRunNodeIdentity::class,
    ::SharedRunNodeIdentity
  ) {
    /**
     * The cascade flags go both ways: deleting the identity deletes its latest root node, and
     * deleting that node deletes the identity.
     */
    val LatestRootAttr = requiredRef<RunNodeEntity>("latestRoot", RefFlags.CASCADE_DELETE, RefFlags.CASCADE_DELETE_BY)
    /**
     * The unique index lets at most one identity hold a given key.
     */
    val KeyAttr = requiredValue("key", String.serializer(), Indexing.UNIQUE)
  }
}

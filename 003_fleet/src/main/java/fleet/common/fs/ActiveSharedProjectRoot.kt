/*
 * Declares a private durable entity type whose instances each hold one required reference to a
 * SharedProjectRootEntity, flagged UNIQUE and CASCADE_DELETE_BY.
 */
package fleet.common.fs

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.RefFlags
import fleet.kernel.DurableEntityType

private data class ActiveSharedProjectRoot(override val eid: EID) : Entity {
  companion object : DurableEntityType<ActiveSharedProjectRoot>(
    ActiveSharedProjectRoot::class,
    { eid -> ActiveSharedProjectRoot(eid) },
  ) {
    val SharedProjectRootEntityAttr = requiredRef<SharedProjectRootEntity>(
      "sharedProjectRootEntity",
      RefFlags.UNIQUE,
      RefFlags.CASCADE_DELETE_BY
    )
  }
}

/*
 * Defines a database entity that binds a completion session to a local anchor; the companion
 * declares both required references, and the two properties delegate to them.
 */
package fleet.frontend.code.completion

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.RefFlags
import fleet.common.document.LocalAnchor

data class CompletionBoundAnchor(override val eid: Int) : Entity {

  companion object : EntityType<CompletionBoundAnchor>(CompletionBoundAnchor::class, ::CompletionBoundAnchor) {
    val sessionEntityAttr = requiredRef<CompletionSessionEntity>("sessionEntity", RefFlags.CASCADE_DELETE_BY)
    /**
     * Unlike the session reference, this one also carries CASCADE_DELETE.
     */
    val localAnchorAttr = requiredRef<LocalAnchor>("localAnchor", RefFlags.CASCADE_DELETE,
                                                   RefFlags.CASCADE_DELETE_BY)
  }

  val sessionEntity: CompletionSessionEntity by sessionEntityAttr
  val localAnchor: LocalAnchor by localAnchorAttr
}

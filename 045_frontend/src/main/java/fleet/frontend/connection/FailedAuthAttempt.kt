/*
 * Records a failed authentication attempt as a rhizomedb entity that references a remote workspace
 * availability entity and holds a reason string; both attributes are required and read through
 * delegated properties.
 */
package fleet.frontend.connection

import com.jetbrains.rhizomedb.Attributes
import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.RefFlags
import kotlinx.serialization.builtins.serializer

data class FailedAuthAttempt(
  override val eid: EID,
) : Entity {
  companion object : EntityType<FailedAuthAttempt>(FailedAuthAttempt::class, ::FailedAuthAttempt) {
    /**
     * With CASCADE_DELETE, removing the referenced availability entity also removes this attempt.
     */
    internal val Availability: Attributes<FailedAuthAttempt>.Required<RemoteWorkspaceAvailabilityEntity> = requiredRef(
      "availability",
      RefFlags.CASCADE_DELETE,
    )
    /**
     * Stored with String.serializer().
     */
    internal val Reason: Attributes<FailedAuthAttempt>.Required<String> = requiredValue("reason", String.serializer())
  }

  val availability: RemoteWorkspaceAvailabilityEntity by Availability
  val reason: String by Reason
}

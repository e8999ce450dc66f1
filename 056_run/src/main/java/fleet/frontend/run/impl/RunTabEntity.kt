package fleet.frontend.run.impl

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.RefFlags
import fleet.common.run.api.SharedRunNodeIdentity

/**
 * Equality follows eid only, since it is the sole constructor field.
 */
data class RunTabEntity(override val eid: EID) : Entity {
  companion object : EntityType<RunTabEntity>(RunTabEntity::class, ::RunTabEntity) {

    /**
     * Deleting either end cascades: removing the identity removes this tab, and removing the tab
     * removes its identity.
     */
    val RunNodeIdentityAttr = requiredRef<SharedRunNodeIdentity>("runNodeIdentity", RefFlags.CASCADE_DELETE, RefFlags.CASCADE_DELETE_BY)
    @get:JvmName("runNodeIdentityAttr") val runNodeIdentityAttr get() = RunNodeIdentityAttr
  }

  val runNodeIdentity: SharedRunNodeIdentity by RunNodeIdentityAttr
}

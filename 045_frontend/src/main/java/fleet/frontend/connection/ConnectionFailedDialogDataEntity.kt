/*
 * Declares a rhizomedb entity with no attributes, identified only by its EID, used as data for the
 * connection-failed dialog.
 */
package fleet.frontend.connection

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType

data class ConnectionFailedDialogDataEntity(
    override val eid: EID
) : Entity {
    /**
     * The companion supplies the class and constructor reference from which rhizomedb builds
     * instances by EID.
     */
    companion object : EntityType<ConnectionFailedDialogDataEntity>(
        ConnectionFailedDialogDataEntity::class,
        ::ConnectionFailedDialogDataEntity,
    )
}

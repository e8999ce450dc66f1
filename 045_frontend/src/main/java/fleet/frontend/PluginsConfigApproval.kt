/*
 * Rhizome entity whose only data is a required reference to a
 * WorkspaceResolvedConfigApprovalEntity, declared in its companion EntityType.
 */
package fleet.frontend

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.RefFlags

import fleet.common.plugins.WorkspaceResolvedConfigApprovalEntity

data class PluginsConfigApproval(override val eid: EID) : Entity {
    /**
     * The property's type is inferred from the attribute, so it reads back the referenced approval
     * entity.
     */
    val workspaceApproval by workspaceApprovalAttr

    companion object : EntityType<PluginsConfigApproval>(
        PluginsConfigApproval::class,
        ::PluginsConfigApproval
    ) {
        /**
         * CASCADE_DELETE_BY ties this entity's lifetime to the referenced approval: deleting that
         * approval also removes this entity.
         */
        val workspaceApprovalAttr = requiredRef<WorkspaceResolvedConfigApprovalEntity>("workspaceApproval",
                                                                                        RefFlags.CASCADE_DELETE_BY)
    }
}

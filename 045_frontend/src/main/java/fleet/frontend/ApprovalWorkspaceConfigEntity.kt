/*
 * Internal entity with an optional resolved plugins config under the approvedConfig attribute; the
 * property reads null while the attribute is unset.
 */
package fleet.frontend

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import fleet.bundles.ResolvedPluginsConfig

internal data class ApprovalWorkspaceConfigEntity(override val eid: EID) : Entity {
    companion object : EntityType<ApprovalWorkspaceConfigEntity>(::ApprovalWorkspaceConfigEntity) {
        val ApprovedConfigAttr = optionalValue("approvedConfig", ResolvedPluginsConfig.serializer())
    }

    val approvedConfig: ResolvedPluginsConfig? by ApprovedConfigAttr
}

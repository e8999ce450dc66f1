package fleet.plugins.dotnet.common.api

import fleet.api.codeinsight.ProtocolIcon
import kotlinx.serialization.Serializable

/**
 * Serializable node metadata; displayName is the only mutable property, so it can be reassigned
 * after construction while the other fields stay fixed.
 */
@Serializable
data class ProjectModelNodeDescription(
    /**
     * Name of the node, displayed in the UI.
     */
    var displayName: String,

    /**
     * The icon displayed near the [displayName].
     */
    val protocolIcon: ProtocolIcon?,

    /**
     * A short piece of text shown alongside the [displayName].
     */
    val hint: String?,

    /**
     * Specifies if the node is expandable.
     */
    val isExpandable: Boolean,

    /**
     * The priority of the node.
     */
    val priority: Int
)

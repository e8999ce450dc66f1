/*
 * Serializable presentation of a stack entry; it overrides no defaults, so it reports no children
 * and shows its title as one text fragment.
 */
package fleet.protocol.debug

import fleet.api.codeinsight.ProtocolIcon
import kotlinx.serialization.Serializable

@Serializable
data class DebugStackPresentation(
    override val title: String,
    override val hint: String?,
    override val icon: ProtocolIcon?,
    override val description: String?,
) : DebugValuePresentation

/*
 * Holds the display data for a target: an icon, main text, optional container and location text,
 * and text attribute keys.
 */
package fleet.protocol.code.presentation

import fleet.api.codeinsight.ProtocolIcon
import kotlinx.serialization.Serializable

/**
 * Only presentableText is required; every other field may be null.
 */
@Serializable
data class TargetPresentation(
    val icon: ProtocolIcon?,
    val presentableText: String,
    val presentableTextAttributeKey: String?,
    val containerText: String?,
    val containerTextAttributeKey: String?,
    val locationText: String?,
    val locationIcon: ProtocolIcon?
)

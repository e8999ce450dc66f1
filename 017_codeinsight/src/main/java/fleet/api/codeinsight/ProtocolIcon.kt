/*
 * Represents an icon as exactly one of three serializable forms: a color string, an id string, or
 * a media type.
 */
package fleet.api.codeinsight

import kotlinx.serialization.Serializable

@Serializable
sealed class ProtocolIcon {
    @Serializable
    data class Color(val color: String) : ProtocolIcon()

    @Serializable
    data class Id(val id: String) : ProtocolIcon()

    @Serializable
    data class MediaType(val mediaType: fleet.api.workspace.document.MediaType) : ProtocolIcon()
}

package fleet.api.codeinsight

import kotlinx.serialization.Serializable

/**
 * Sealed and serializable, so new icon kinds must be added as serializable subclasses here.
 */
@Serializable
sealed class ProtocolIcon {

  /**
   * A swatch of a colour, given as its hex digits without the leading '#' (as `ff8800`).
   */
  @Serializable
  data class Color(val color: String) : ProtocolIcon()

  /**
   * A reference to an icon by id.
   */
  @Serializable
  data class Id(val id: String) : ProtocolIcon()

  /**
   * Refers to an icon by a document media type instead of an explicit id.
   */
  @Serializable
  data class MediaType(val mediaType: fleet.api.workspace.document.MediaType) : ProtocolIcon()

}

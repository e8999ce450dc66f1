/*
 * Holds generic FormattingSettings plus one FormattingSettings per MediaType, serializable as the
 * argument to setGlobalSettings.
 */
package fleet.protocol.code.formatter

import fleet.api.workspace.document.MediaType
import kotlinx.serialization.Serializable

@Serializable
data class FormattingFallbackSettings(
  val genericSettings: FormattingSettings,
  val mediaTypeSettings: Map<MediaType, FormattingSettings>,
)

/*
 * Describes an AI attachment that is also an editor Inlay placed before its range, with popup and
 * inlay texts, optional icons and overridable theme colours.
 */
package fleet.ai.frontend

import andel.lines.Inlay
import androidx.compose.ui.graphics.Color
import fleet.compose.theme.ai.AiThemeKeys
import fleet.compose.theme.keys.ThemeKeys
import elnovia.model.ThemeKey

sealed interface AiAttachment: Inlay {
  override val binding: Inlay.Binding get() = Inlay.Binding.BeforeRange
  val popupIconKey: ThemeKey<String>?
  val inlayIconKey: ThemeKey<String>? get() = popupIconKey
  val textColor: ThemeKey<Color> get() = ThemeKeys.textPrimary
  val bgColor: ThemeKey<Color> get() = AiThemeKeys.aiAttachmentBackgroundDefault
  val popupText: String
  val inlayText: String
  val markdownLink: String?
  val grayText: String?
  fun name(): String
  suspend fun content(): String?
  val key: Any
}

package fleet.compose.theme.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import fleet.compose.theme.getTheme
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.text.ElnoviaParagraphStyle
import elnovia.ElnoviaContext
import elnovia.model.ThemeKey

/** The kinds of banner; each has its fill and border colors. */
enum class BannerStyle(val fill: ThemeKey<Color>, val border: ThemeKey<Color>) {
  PRIMARY(ThemeKeys.popupBackground, ThemeKeys.popupBorder),
  POSITIVE(ThemeKeys.bannerBackgroundPositive, ThemeKeys.bannerBorderPositive),
  WARNING(ThemeKeys.bannerBackgroundWarning, ThemeKeys.bannerBorderWarning),
  DANGEROUS(ThemeKeys.bannerBackgroundDangerous, ThemeKeys.bannerBorderDangerous),
  AI(ThemeKeys.aiIconBackground, ThemeKeys.popupBorder),
}

/** The shape of a banner. */
val bannerShape: Shape = RoundedCornerShape(6.dp)

/**
 * A message in a colored box: an optional icon, the text, the actions after it, and a close button
 * that hides the banner when hasCloseButton. Callers name the parts in several ways.
 */
@Composable
fun ElnoviaContext.Banner(
  message: String? = null,
  style: BannerStyle = BannerStyle.PRIMARY,
  modifier: Modifier = Modifier,
  iconKey: ThemeKey<String>? = null,
  hasCloseButton: Boolean = false,
  text: String? = null,
  title: String? = null,
  annotatedText: AnnotatedString? = null,
  bannerStyle: BannerStyle? = null,
  icon: ThemeKey<String>? = null,
  iconPath: ThemeKey<String>? = null,
  popupContent: (@Composable ElnoviaContext.() -> Unit)? = null,
  extraActions: (@Composable ElnoviaContext.() -> Unit)? = null,
  buttons: (@Composable ElnoviaContext.() -> Unit)? = null,
  actions: (@Composable ElnoviaContext.() -> Unit)? = null,
) {
  var closed by remember { mutableStateOf(false) }
  if (closed) return
  val theme = getTheme()
  val kind = bannerStyle ?: style
  val context = this
  Row(
    modifier.background(theme[kind.fill], bannerShape).border(1.dp, theme[kind.border], bannerShape).padding(12.dp, 8.dp),
    horizontalArrangement = Arrangement.spacedBy(8.dp),
    verticalAlignment = Alignment.CenterVertically,
  ) {
    (iconKey ?: icon ?: iconPath)?.let { IconPlaceholder(it, DpSize(16.dp, 16.dp), theme[ThemeKeys.textPrimary]) }
    val line = annotatedText ?: AnnotatedString(message ?: text ?: title ?: "")
    UiText(line, theme[ThemeKeys.textPrimary], modifier = Modifier.weight(1f, false), paragraphStyle = ElnoviaParagraphStyle.multiline)
    (extraActions ?: buttons ?: actions)?.invoke(context)
    popupContent?.invoke(context)
    if (hasCloseButton) {
      Box(Modifier.size(20.dp)) {
        GhostButton(ThemeKeys.closeIcon) { closed = true }
      }
    }
  }
}

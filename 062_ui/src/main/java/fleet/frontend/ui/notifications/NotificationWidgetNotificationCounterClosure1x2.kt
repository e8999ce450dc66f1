/*
 * Draws a notification count as white text in a box, using the caller's text spec and the
 * tabular-number font feature, so each digit takes the same width as the count changes.
 */
package fleet.frontend.ui.notifications

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.ui.graphics.Color
import fleet.compose.theme.components.UiText
import fleet.compose.theme.text.FontFeatureTag
import fleet.compose.theme.text.TextSpec
import fleet.compose.theme.text.fontFeaturesOf

internal class NotificationWidgetNotificationCounterClosure1x2(
  private val text: String,
  private val userTextSpec: TextSpec,
) : (BoxScope) -> Unit {
  override fun invoke(box: BoxScope) {
    box.UiText(text = text, color = Color.White, textSpec = userTextSpec, fontFeatureSettings = fontFeaturesOf(FontFeatureTag.Tnum))
  }
}

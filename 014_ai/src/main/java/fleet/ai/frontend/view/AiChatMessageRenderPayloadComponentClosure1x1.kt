/*
 * Box callback that draws the icon for a theme key, binding the key's "icon" value to the given
 * fill colour.
 */
package fleet.ai.frontend.view

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.ui.graphics.Color
import fleet.compose.theme.components.Icon
import elnovia.model.ThemeKey

internal class AiChatMessageRenderPayloadComponentClosure1x1(
  private val iconKey: ThemeKey<String>,
  private val fill: Color,
) : (BoxScope) -> Unit {
  override fun invoke(box: BoxScope) {
    box.Icon(
      iconKey = iconKey,
      values = mapOf("icon" to fill),
    )
  }
}

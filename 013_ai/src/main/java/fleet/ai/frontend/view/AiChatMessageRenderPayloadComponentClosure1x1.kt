package fleet.ai.frontend.view

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.ui.graphics.Color
import fleet.compose.theme.components.Icon
import elnovia.model.ThemeKey

// Box content of a payload component: its icon tinted with the given fill.
internal class AiChatMessageRenderPayloadComponentClosure1x1(
  private val iconKey:    ThemeKey<String>,
  private val fill:       Color,
) : @Composable (BoxScope) -> Unit {
  @Composable override fun invoke(box: BoxScope): Unit = with(box) {
    // The "icon" entry replaces that theme colour slot with the given fill.
    Icon(
      iconKey = iconKey,
      colorOverrides = mapOf("icon" to fill)
    )
  }
}

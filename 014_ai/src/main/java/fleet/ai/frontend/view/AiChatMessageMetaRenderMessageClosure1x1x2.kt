/*
 * Returns a composable lambda that shows the given text inside a vertical scroll area whose scroll
 * bar stays visible at all times, even when the text fits.
 */
package fleet.ai.frontend.view

import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable

import fleet.compose.foundation.text.selection.ElnoviaSelectionContainer
import fleet.compose.theme.components.UiText
import fleet.compose.theme.text.ElnoviaParagraphStyle

import elnovia.ElnoviaContext
import elnovia.ui.components.ScrollBarVisibility
import elnovia.ui.components.scroll
import elnovia.ui.core.ScrollDirection

@Suppress("FunctionName")
internal fun AiChatMessageMetaRenderMessageClosure1x1x2(content: String): @Composable ElnoviaContext.() -> Unit = {
  scroll(
    direction = ScrollDirection.VERTICAL,
    verticalScrollBarVisibility = ScrollBarVisibility.ALWAYS_VISIBLE,
  ) {
    Column {
      // The selection container makes the rendered text selectable by the user instead of
      // display-only.
      ElnoviaSelectionContainer {
        UiText(
          text = content,
          paragraphStyle = ElnoviaParagraphStyle.multiline,
        )
      }
    }
  }
}

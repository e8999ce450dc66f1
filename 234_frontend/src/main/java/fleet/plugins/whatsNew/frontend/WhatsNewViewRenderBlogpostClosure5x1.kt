/*
 * Draws one line of blog-post text as row content: a 24dp leading slot, an 8dp gap, then the text
 * as multiline UiText in the style passed in. The caller supplies the RowScope, so these three
 * pieces sit side by side.
 */
package fleet.plugins.whatsNew.frontend

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.Icon
import fleet.compose.theme.components.UiText
import fleet.compose.theme.text.ElnoviaParagraphStyle
import fleet.compose.theme.text.TextSpec
import fleet.frontend.icons.IconKeys
import elnovia.model.ThemeKey

internal class WhatsNewViewRenderBlogpostClosure5x1(
  private val text: String,
  private val style: ThemeKey<TextSpec>,
) : @Composable (RowScope) -> Unit {
  /**
   * Header matching lowercases the text first, so "Bug Fixes" and "BUG FIXES" both get the bug-fix
   * icon.
   */
  @Composable override fun invoke(row: RowScope) {
    with(row) {
      // Section headers get a category icon; anything else is indented by the same width
      when (text.lowercase()) {
        "new features" -> Icon(icon = IconKeys.WhatsNew.new, size = DpSize(24.dp, 24.dp))
        "improvements" -> Icon(icon = IconKeys.WhatsNew.improvement, size = DpSize(24.dp, 24.dp))
        "bug fixes" -> Icon(icon = IconKeys.WhatsNew.bugFix, size = DpSize(24.dp, 24.dp))
        else -> Spacer(Modifier.width(24.dp))
      }

      // Text therefore always starts 32dp from the start of the row.
      Spacer(Modifier.width(8.dp))

      UiText(
        text = text,
        style = style,
        paragraphStyle = ElnoviaParagraphStyle.multiline
      )
    }
  }
}

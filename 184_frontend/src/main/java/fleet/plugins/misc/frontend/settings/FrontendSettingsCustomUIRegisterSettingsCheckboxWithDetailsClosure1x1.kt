/*
 * Shows a caller-supplied description string as dimmed multiline text. Each instance binds one
 * string at construction and renders it on every call.
 */
package fleet.plugins.misc.frontend.settings

import androidx.compose.ui.graphics.Color

import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.text.ElnoviaParagraphStyle
import fleet.compose.theme.theme

import elnovia.ElnoviaContext
import elnovia.ReadScope
import elnovia.impl.Runtime

/** Renders [description] as dimmed multiline text under a settings checkbox. */
internal class FrontendSettingsCustomUIRegisterSettingsCheckboxWithDetailsClosure1x1(
  private val description: String,
) : Function1<ElnoviaContext, Unit> {
  override fun invoke(context: ElnoviaContext) {
    val multiline = ElnoviaParagraphStyle.Companion.multiline
    // The style and colour are read before the scope opens. The cast fails if the context is not a
    // ReadScope.
    val textColor: Color = (context as ReadScope).theme.get(ThemeKeys.textDimmed)
    // A scope tagged 43 wraps only the text call.
    Runtime.enterScope(context, 43)
    context.UiText(description, textColor, paragraphStyle = multiline)
    Runtime.exitScope(context)
  }
}

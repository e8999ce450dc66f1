/*
 * Draws a header button's column content, an icon then a text label; each element is emitted
 * between its own enterScope and exitScope calls on the ColumnScope, which the casts require to be
 * an ElnoviaContext.
 */
package fleet.supervisor.api.components

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.ColumnScope
import fleet.compose.theme.getTheme
import fleet.compose.theme.localContentColor
import fleet.compose.theme.ai.AiThemeKeys
import fleet.compose.theme.components.Icon
import fleet.compose.theme.components.UiText
import elnovia.ElnoviaContext
import elnovia.ReadScope
import elnovia.model.ThemeKey

internal class PrimaryHeaderButtonButtonAiContentClosure1x1(
  private val icon: ThemeKey<String>,
  private val enabled: kotlin.Boolean,
  private val text: kotlin.String,
): @Composable (androidx.compose.foundation.layout.ColumnScope) -> kotlin.Unit {
  @Composable override fun invoke(scope: androidx.compose.foundation.layout.ColumnScope) {
    scope.run {
      // Each enterScope is closed by the matching exitScope before the next element opens its own
      // scope.
      elnovia.impl.Runtime.enterScope(this as ElnoviaContext, 27)
      // Enabled icons take the theme's aiIconBackground colour; disabled ones fall back to the
      // current content colour that the label also uses.
      fleet.compose.theme.components.Icon(iconKey=icon, palette=mapOf("icon" to (if (enabled) fleet.compose.theme.getTheme(this as ReadScope).get(fleet.compose.theme.ai.AiThemeKeys.aiIconBackground) else getCurrent(fleet.compose.theme.localContentColor))))
      elnovia.impl.Runtime.exitScope(this as ElnoviaContext)
    };
    scope.run {
      elnovia.impl.Runtime.enterScope(this as ElnoviaContext, 28)
      fleet.compose.theme.components.UiText(text=text, color=getCurrent(fleet.compose.theme.localContentColor))
      elnovia.impl.Runtime.exitScope(this as ElnoviaContext)
    }
  }
}

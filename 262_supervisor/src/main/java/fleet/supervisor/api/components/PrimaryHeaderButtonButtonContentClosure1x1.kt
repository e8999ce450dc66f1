/*
 * Draws a header button's column content, an icon then a text label, each inside its own
 * enterScope and exitScope pair on the ColumnScope, which must also be an ElnoviaContext for the
 * casts to succeed.
 */
package fleet.supervisor.api.components

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.ColumnScope
import fleet.compose.theme.localContentColor
import fleet.compose.theme.components.Icon
import fleet.compose.theme.components.UiText
import elnovia.ElnoviaContext
import elnovia.model.ThemeKey

internal class PrimaryHeaderButtonButtonContentClosure1x1(
  private val icon: ThemeKey<String>,
  private val text: kotlin.String,
): @Composable (androidx.compose.foundation.layout.ColumnScope) -> kotlin.Unit {
  @Composable override fun invoke(scope: androidx.compose.foundation.layout.ColumnScope) {
    scope.run {
      elnovia.impl.Runtime.enterScope(this as ElnoviaContext, 23)
      // Unlike PrimaryHeaderButtonButtonAiContentClosure1x1, there is no enabled flag here, so the
      // icon is tinted with the current content colour, the same as the label.
      fleet.compose.theme.components.Icon(iconKey=icon, palette=mapOf("icon" to getCurrent(fleet.compose.theme.localContentColor)))
      elnovia.impl.Runtime.exitScope(this as ElnoviaContext)
    };
    scope.run {
      elnovia.impl.Runtime.enterScope(this as ElnoviaContext, 24)
      fleet.compose.theme.components.UiText(text=text, color=getCurrent(fleet.compose.theme.localContentColor))
      elnovia.impl.Runtime.exitScope(this as ElnoviaContext)
    }
  }
}

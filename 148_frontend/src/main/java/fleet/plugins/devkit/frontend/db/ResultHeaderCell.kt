/*
 * Draws one result-table header as a UiText in the header3 text style, with 2 dp of padding on
 * every side.
 */
package fleet.plugins.devkit.frontend.db

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.TextStyleKeys
import kotlin.Unit
import elnovia.ElnoviaContext
import elnovia.impl.Runtime

// Renders a column header of the result table.
internal object ResultHeaderCell : @Composable (ElnoviaContext, String) -> Unit {
  @Composable override fun invoke(context: ElnoviaContext, text: String) {
    Runtime.enterScope(context, 84)
    val header3 = TextStyleKeys.header3
    val modifier: Modifier = Modifier.Companion
    // The header text is shown unchanged, so an empty header gives an empty label that still takes
    // up its padding.
    context.UiText(text,
                   style = header3,
                   modifier = modifier.padding(Dp(2F)))
    Unit
    Runtime.exitScope(context)
  }
}

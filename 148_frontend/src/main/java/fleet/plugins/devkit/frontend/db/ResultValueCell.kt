/*
 * Draws one result-table value as a UiText with 2 dp of padding and no style argument.
 */
package fleet.plugins.devkit.frontend.db

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import fleet.compose.theme.components.UiText
import kotlin.Unit
import elnovia.ElnoviaContext
import elnovia.impl.Runtime

// Renders a single value cell of the result table.
internal object ResultValueCell : @Composable (ElnoviaContext, Any?) -> Unit {
  @Composable override fun invoke(context: ElnoviaContext, item: Any?) {
    Runtime.enterScope(context, 85)
    // The string template converts any value through toString, and a null item shows as the text
    // "null".
    val text: String = "$item"
    val modifier: Modifier = Modifier.Companion
    context.UiText(text,
                   modifier = modifier.padding(Dp(2F)))
    Unit
    Runtime.exitScope(context)
  }
}

/*
 * Renders the fixed description under the indentation auto-detect checkbox in the dimmed theme
 * colour, as a stateless singleton lambda.
 */
package fleet.plugins.misc.frontend.settings

import androidx.compose.runtime.Composable

import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.theme

import elnovia.ElnoviaContext
import elnovia.ReadScope
import elnovia.impl.Runtime

/** Dimmed description shown under the automatic indentation detection checkbox. */
internal object AutoDetectIndentationDescriptionLambda : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(context: ElnoviaContext) {
    // Opens a scope tagged 60, which exitScope closes once the text has been emitted.
    Runtime.enterScope(context, 60)
    // The cast to ReadScope throws if the context does not implement it.
    context.UiText("Overrides tab size and indentation style settings", (context as ReadScope).theme.get(ThemeKeys.textDimmed))
    Runtime.exitScope(context)
  }
}

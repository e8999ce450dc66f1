/*
 * Simplest gallery sample: a single UiText showing the word "Text", called with no style argument
 * and wrapped in its own scope pair.
 */
package elnovia.ui.examples

import androidx.compose.runtime.Composable

import fleet.compose.theme.components.UiText
import elnovia.ElnoviaContext

internal object TextTextExamplesClosure1x1: @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(context: ElnoviaContext) {
    elnovia.impl.Runtime.enterScope(context, 1368)
    context.UiText("Text")
    kotlin.Unit
    elnovia.impl.Runtime.exitScope(context)
  }
}

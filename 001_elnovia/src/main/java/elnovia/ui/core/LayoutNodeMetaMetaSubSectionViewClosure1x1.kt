/*
 * Shows the captured name as a single text, bracketed by a matching enterScope and exitScope pair
 * on the given context.
 */
package elnovia.ui.core

import androidx.compose.runtime.Composable

import fleet.compose.theme.components.UiText
import kotlin.Unit
import elnovia.ElnoviaContext
import elnovia.impl.Runtime

internal class LayoutNodeMetaMetaSubSectionViewClosure1x1(private val name: String) : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(cx: ElnoviaContext) {
    Runtime.enterScope(cx, 2197)
    cx.UiText(name)
    Runtime.exitScope(cx)
  }
}

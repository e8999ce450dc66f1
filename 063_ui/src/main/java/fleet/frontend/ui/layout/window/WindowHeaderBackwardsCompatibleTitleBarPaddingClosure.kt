/*
 * Turns the context's backwards-compatible title bar insets into a padding modifier, using the
 * first inset as start padding and the second as end padding; top and bottom padding stay zero.
 */
package fleet.frontend.ui.layout.window

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier
import elnovia.ElnoviaContext

internal object WindowHeaderBackwardsCompatibleTitleBarPaddingClosure : @Composable (Modifier, ElnoviaContext) -> Modifier {

  @Composable override fun invoke(elnoviaComposed: Modifier, context: ElnoviaContext): Modifier {
    val (start, end) = with(context) { backwardsCompatibleTitleBarInsets() }
    return Modifier.padding(start, end = end)
  }
}

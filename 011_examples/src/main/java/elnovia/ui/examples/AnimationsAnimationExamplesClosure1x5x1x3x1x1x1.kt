/*
 * Draws a label above a row in which a half-transparent red 40dp square is pushed right by a
 * spacer whose width comes from a Dp state. The class holds a pair of that state and the label
 * string, and invoke lays the label and the row out in a column. Each nested closure is handed
 * info in a one-element capture array, and each enterScope is closed by exitScope on the same
 * context.
 */
package elnovia.ui.examples

import androidx.compose.runtime.Composable
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.UiText
import fleet.compose.theme.graphics.applyAlpha
import elnovia.ElnoviaContext

internal class AnimationsAnimationExamplesClosure1x5x1x3x1x1x1(
  private val info: Pair<State<Dp>, String>
) : @Composable (ElnoviaContext) -> Unit {
  @Composable
  override fun invoke(withModifier: ElnoviaContext) {
        elnovia.impl.Runtime.enterScope(withModifier, 50)
        val os = arrayOfNulls<Any?>(1)
        // info is the only outside value the column closure uses, so it is the one entry passed
        // with that closure to Runtime.closure.
        os[0] = info
        withModifier.Column(content = elnovia.impl.Runtime.closure<@Composable ColumnScope.() -> Unit>(os, @Composable fun ColumnScope.() {
            // The pair's second element is shown as the label text.
            elnovia.impl.Runtime.enterScope(this as ElnoviaContext, 46)
            (this as ElnoviaContext).UiText(info.second)
            elnovia.impl.Runtime.exitScope(this as ElnoviaContext)
            elnovia.impl.Runtime.enterScope(this as ElnoviaContext, 49)
            val thisValue = this as ElnoviaContext
            val os = arrayOfNulls<Any?>(1)
            // The row closure also uses info, so it gets its own one-element capture array.
            os[0] = info
            thisValue.Row(content = elnovia.impl.Runtime.closure<@Composable RowScope.() -> Unit>(os, @Composable fun RowScope.() {
                // Reading info.first.value inside the row makes the spacer width, and so the
                // square's offset, follow the current Dp; for example, 0.dp leaves the square at
                // the row's start.
                elnovia.impl.Runtime.enterScope(this as ElnoviaContext, 47)
                (this as ElnoviaContext).Spacer(Modifier.width(info.first.value))
                elnovia.impl.Runtime.exitScope(this as ElnoviaContext)
                elnovia.impl.Runtime.enterScope(this as ElnoviaContext, 48)
                (this as ElnoviaContext).Box(Modifier.background(Color.Red.applyAlpha(0.5f)).size(40.dp))
                        elnovia.impl.Runtime.exitScope(this as ElnoviaContext)
            }))

            elnovia.impl.Runtime.exitScope(this as ElnoviaContext)
        }))
        elnovia.impl.Runtime.exitScope(withModifier)
    }
}

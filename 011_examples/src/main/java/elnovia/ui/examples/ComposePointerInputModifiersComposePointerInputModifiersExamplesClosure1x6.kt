/*
 * Shows a 100dp box inside a column whose background comes from a remembered color state that
 * starts black. The click handler is built with that same state. Each group of calls is wrapped in
 * paired Runtime.enterScope and exitScope calls with their own numeric ids, and every enter is
 * matched by an exit on the same receiver.
 */
package elnovia.ui.examples

import androidx.compose.runtime.Composable

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.onClick
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import elnovia.ElnoviaContext
import elnovia.impl.Runtime

internal object ComposePointerInputModifiersComposePointerInputModifiersExamplesClosure1x6 : @Composable (ElnoviaContext) -> Unit {
    @Composable override fun invoke(context: ElnoviaContext) {
        Runtime.enterScope(context, 608)
        context.Column(content = Runtime.closure(arrayOf<Any?>()) {
            Runtime.enterScope(this, 606)
            // Wrapped in remember so the color survives recomposition instead of resetting to
            // black each time.
            val color: MutableState<Color> = remember { mutableStateOf(Color.Black) }
            Runtime.exitScope(this)
            Runtime.enterScope(this, 607)
            val modifier = Modifier.onClick(
                onClick = ComposePointerInputModifiersComposePointerInputModifiersExamplesClosure1x6x1x1(color)
            ).background(color = colorValue(color))
            Box(
                modifier.size(100.dp)
            )
            Runtime.exitScope(this)
        })
        Runtime.exitScope(context)
    }
    
    /**
     * Reads the current value, which subscribes the calling composable to later changes.
     */
    private fun colorValue(state: State<Color>): Color {
        return state.value
    }
}

/*
 * Shows a 100dp box that is red and labelled "pressed" while held, and blue and labelled "not
 * pressed" otherwise, and that prints "clicked" on each click. onClick and
 * noriaCollectIsPressedAsState share one remembered MutableInteractionSource. onClick sends press
 * interactions into that source, and noriaCollectIsPressedAsState turns them into a Boolean state.
 * The background and the text both read that single state.
 */
package elnovia.ui.examples

import androidx.compose.runtime.Composable

import androidx.compose.foundation.background
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.noriaCollectIsPressedAsState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.onClick
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.UiText
import elnovia.ElnoviaContext
import elnovia.impl.Runtime

internal object ComposePointerInputModifiersComposePointerInputModifiersExamplesClosure1x7 : @Composable (ElnoviaContext) -> Unit {
    @Composable override fun invoke(context: ElnoviaContext) {
        Runtime.enterScope(context, 611)
        context.Column(content = Runtime.closure(arrayOf<Any?>()) {
            Runtime.enterScope(this, 609)
            // Remembered so the same source lives across recompositions. A fresh source on each
            // pass would drop tracked presses and reset the pressed state.
            val interactionSource: MutableInteractionSource = remember { MutableInteractionSource() }
            Runtime.exitScope(this)
            // Passes the column closure's receiver as the context, so the collection uses the same
            // context as the rest of this content.
            val pressedState: State<Boolean> = noriaCollectIsPressedAsState(interactionSource, this as ElnoviaContext)
            val modifier = Modifier.onClick(
                interactionSource = interactionSource
            ) {
                println("clicked")
            }.background(color = if (pressedValue(pressedState)) Color.Red else Color.Blue)
            Box(
                modifier.size(100.dp),
                content = Runtime.closure(arrayOf<Any?>()) {
                    Runtime.enterScope(this, 610)
                    UiText(if (pressedValue(pressedState)) "pressed" else "not pressed")
                    Runtime.exitScope(this)
                }
            )
        })
        Runtime.exitScope(context)
    }
    
    /**
     * Reads the current value during composition, so a change in press state recomposes both
     * readers.
     */
    private fun pressedValue(state: State<Boolean>): Boolean {
        return state.value
    }
}

/*
 * The Row counterpart lays out three text lines in a light gray Row. Its horizontal arrangement
 * and vertical alignment are fixed at construction.
 */
package elnovia.ui.examples

import androidx.compose.runtime.Composable

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import fleet.compose.theme.components.UiText
import elnovia.ElnoviaContext

internal class ComposeLayoutComposeLayoutExamplesClosure1x5x1(
    private val horizontal: Arrangement.Horizontal,
    private val vertical: Alignment.Vertical
) : @Composable (ElnoviaContext) -> Unit {
    /**
     * The parameter named withModifier is the context that the Row is built on.
     */
    @Composable override fun invoke(withModifier: ElnoviaContext) {
        withModifier.Row(
            Modifier.background(Color.LightGray),
            horizontalArrangement = horizontal,
            verticalAlignment = vertical
        ) {
            (this as ElnoviaContext).UiText("Line1")
            (this as ElnoviaContext).UiText("Line2")
            (this as ElnoviaContext).UiText("Line3")
        }
    }
}

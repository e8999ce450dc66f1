/*
 * Animates a "hello world" text inside a 200 by 500 dp area placed in a Column. One infinite
 * transition drives two float animations, one horizontal and one vertical. Each runs for one
 * second per leg and reverses at its ends. The text is offset by their current values in dp.
 */
package elnovia.ui.examples

import androidx.compose.runtime.Composable

import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.noriaAnimateFloat
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.UiText
import elnovia.ElnoviaContext
import elnovia.ui.withModifier

internal object ComposeLayoutComposeLayoutExamplesClosure1x2 : @Composable (ElnoviaContext) -> Unit {
    @Composable override fun invoke(example: ElnoviaContext) {
        Column(example) {

            withModifier(this, Modifier.size(200.dp, 500.dp)) {
                // Remembering the transition lets it survive recomposition, and both animations
                // share its clock.
                val transition = rememberInfiniteTransition(this)

                // Delegated with by, so each read of offsetX gets the current value. 180f.dp.value
                // is just 180, so x swings between 20 and 180 dp.
                val offsetX by transition.noriaAnimateFloat(
                    this,
                    20f,
                    180f.dp.value,
                    infiniteRepeatable(animation = tween(1000), repeatMode = RepeatMode.Reverse),
                )

                // Unlike offsetX, the value is read once here. The range runs from 20 to 460, far
                // taller than the horizontal range.
                val offsetY = transition.noriaAnimateFloat(
                    this,
                    20f,
                    460.dp.value,
                    infiniteRepeatable(animation = tween(1000), repeatMode = RepeatMode.Reverse),
                ).value

                UiText(
                    this,
                    "hello world",
                    modifier = Modifier
                        .offset(offsetX.dp, offsetY.dp),
                )
            }

        }
    }
}

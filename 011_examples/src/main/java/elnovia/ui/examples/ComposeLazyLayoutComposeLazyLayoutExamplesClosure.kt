/*
 * Registers three examples with the gallery when invoked. One delegates a lazy layout to a
 * separate closure, one is a very long lazy column, and one is a box that prints the constraints
 * it receives. Each body is a composable lambda passed to gallery.example under its title.
 */
package elnovia.ui.examples

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.text.BasicText
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.gallery.Gallery

object ComposeLazyLayoutComposeLazyLayoutExamplesClosure : Function1<Gallery, Unit> {
    override fun invoke(gallery: Gallery) {
        // The body of this example comes from a closure object built with the example's receiver.
        gallery.example("LazyLayout") { ComposeLazyLayoutComposeLazyLayoutExamplesClosure1x1(this) }
        gallery.example("LazyColumn") {
            Row(
                modifier =
                    Modifier
                        .width(500.dp)
                        .height(500.dp)
                        .background(Color.Gray),
            ) {
                LazyColumn {
                    // The header and per-item content come from closure objects that get the Row
                    // scope through this@Row, so they can use it inside the list's item scope.
                    item(content = ComposeLazyLayoutComposeLazyLayoutExamplesClosure1x2x1x1x1(this@Row))
                    // A lazy column composes only the rows in view, so 100,000 items cost little.
                    // The header takes index 0, these items take 1 to 100,000, and the last item
                    // takes 100,001.
                    items(100_000, itemContent = ComposeLazyLayoutComposeLazyLayoutExamplesClosure1x2x1x1x2(this@Row))
                    item {
                        BasicText("Last Item")
                    }
                }
            }
        }
        gallery.example("Box with Constaints") {
            Column {
                BoxWithConstraints(
                    modifier =
                        Modifier
                            .width(500.dp)
                            .height(500.dp)
                            .background(Color.Gray),
                ) {
                    BasicText("Constraints = $constraints", Modifier.background(Color.Red).size(400.dp))
                    // This spacer is drawn after the 400dp text. At the bottom-start of the 500dp
                    // box it spans 300 to 500dp down, so it covers the text's lowest 100dp on the
                    // left 200dp.
                    Spacer(Modifier.align(Alignment.BottomStart).background(Color.Green).size(200.dp))
                }
            }
        }
    }
}

/*
 * Registers layout examples with a Gallery, each through gallery.example with a title and a
 * content lambda. Most lambdas pass their receiver, the example scope, to a separately defined
 * closure, while the aspect ratio example builds its content inline. Nested loops generate the
 * Column and Row examples, one for each pairing of an alignment with an arrangement.
 */
package elnovia.ui.examples

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import fleet.compose.theme.components.gallery.Gallery

/**
 * As a function from Gallery to Unit, the object can be passed wherever such a callback is
 * expected, and calling it runs invoke.
 */
internal object ComposeLayoutComposeLayoutExamplesClosure : (Gallery) -> Unit {
  override fun invoke(gallery: Gallery) {
    gallery.example("Basic Custom Layout") {
      ComposeLayoutComposeLayoutExamplesClosure1x1()
    }

    gallery.example("Compose Offset Layout Modifier") {
      ComposeLayoutComposeLayoutExamplesClosure1x2(this)
    }

    gallery.example("Compose Padding Layout Modifier") {
      ComposeLayoutComposeLayoutExamplesClosure1x3(this)
    }

    // Three alignments times five arrangements give 15 Column examples, and each title embeds the
    // string forms of both values.
    for (horizontal in listOf(Alignment.Start, Alignment.CenterHorizontally, Alignment.End)) {
      for (vertical in listOf(Arrangement.Bottom, Arrangement.Center, Arrangement.Top, Arrangement.SpaceEvenly, Arrangement.SpaceBetween)) {
        gallery.example("Compose Column, Arrangement: $vertical Alignment: $horizontal") {
          // The closure is first built from the chosen pair and then invoked with the example
          // scope.
          ComposeLayoutComposeLayoutExamplesClosure1x4(vertical, horizontal)(this)
        }
      }
    }

    // Rows swap the roles, with vertical alignment and horizontal arrangement, again 3 times 5 for
    // 15 examples.
    for (vertical in listOf(Alignment.Top, Alignment.CenterVertically, Alignment.Bottom)) {
      for (horizontal in listOf(Arrangement.Start, Arrangement.Center, Arrangement.End, Arrangement.SpaceEvenly, Arrangement.SpaceBetween)) {
        gallery.example("Compose Row, Arrangement: $horizontal Alignment: $vertical") {
          ComposeLayoutComposeLayoutExamplesClosure1x5(horizontal, vertical)(this)
        }
      }
    }

    gallery.example("Box Layout Example") {
      ComposeLayoutComposeLayoutExamplesClosure1x6(this)
    }

    gallery.example("Propagate Parent Data Example") {
      ComposeLayoutComposeLayoutExamplesClosure1x7(this)
    }

    gallery.example("Fill Modifier Example") {
      ComposeLayoutComposeLayoutExamplesClosure1x8(this)
    }

    gallery.example("Aspect Ratio Example") {
      Column {
        // aspectRatio(2f) with a width of 100.dp gives a height of 50.dp, since the ratio is width
        // over height.
        Box(
          Modifier
            .width(100.dp)
            .aspectRatio(2f)
            .background(Color.Green)
        )
      }
    }

    gallery.example("Layout ZIndex") {
      ComposeLayoutComposeLayoutExamplesClosure1x10(this)
    }

    gallery.example("Layout ZIndex With Boundary") {
      ComposeLayoutComposeLayoutExamplesClosure1x11(this)
    }

    gallery.example("Layout ZIndex Summing") {
      ComposeLayoutComposeLayoutExamplesClosure1x12(this)
    }
  }
}

/*
 * Registers five titled examples with a gallery, four of them by handing over prebuilt content
 * objects. The fifth example builds its content inline: it shows an explanatory paragraph and a
 * Box, and keeps a remembered boolean state that a background loop inverts once per second.
 */
package elnovia.ui.examples

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue

import fleet.compose.theme.LaunchedBackgroundEffect
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.gallery.Gallery
import fleet.compose.theme.text.ElnoviaParagraphStyle

import kotlinx.coroutines.delay

import kotlin.time.Duration.Companion.seconds

internal object ComposeModifiersComposeModifiersExamplesClosure : (Gallery) -> Unit {
  override fun invoke(gallery: Gallery) {
    gallery.example("Compose Shadow Example", content = ComposeModifiersComposeModifiersExamplesClosure1x1)
    gallery.example("Compose Outset", content = ComposeModifiersComposeModifiersExamplesClosure1x2)
    gallery.example("Compose Outline Example", content = ComposeModifiersComposeModifiersExamplesClosure1x3)
    gallery.example("Compose Surface Example", content = ComposeModifiersComposeModifiersExamplesClosure1x4)
    gallery.example("Compose Conditional Modifiers", content = {
      Column {
        UiText("The Box around the text field below will switch between having and not having modifiers every second. It may not lose its state when that happens. Try typing into it and check if the caret blinks normally!", style = ElnoviaParagraphStyle.Multiline)
        // Remembered so the flag survives recomposition instead of resetting to true.
        val shouldSetModifiersState = remember { mutableStateOf(true) }
        var shouldSetModifiers by shouldSetModifiersState
        // Hands the Box content the State holder itself, not the current boolean, so it can read
        // each new value.
        Box(content = ComposeModifiersComposeModifiersExamplesClosure1x5x1x1(shouldSetModifiersState))
        // Flip the modifiers on and off once a second
        LaunchedBackgroundEffect(Unit) {
          // The loop has no exit and only stops when the coroutine running it is cancelled.
          while (true) {
            delay(1.seconds)

            // Writing through the delegate updates the shared state, so the flag goes true, false,
            // true, one step per second.
            shouldSetModifiers = !shouldSetModifiers
          }
        }
      }
    })
  }
}

/*
 * Builds the "Compose Modifiers" gallery page from the source text looked up for
 * ComposeModifiers.kt and the example closure.
 */
package elnovia.ui.examples

import fleet.compose.theme.components.gallery.Gallery
import fleet.compose.theme.components.gallery.gallery

fun composeModifiersExamples(): Gallery {
  return gallery("Compose Modifiers",
                 ElnoviaExamples.sourceCodeForFile("ComposeModifiers.kt"),
                 ComposeModifiersComposeModifiersExamplesClosure)
}

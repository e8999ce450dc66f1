/*
 * Builds a gallery titled "Components", pairing this file's source text with
 * ComponentsComponentsExamplesClosure as its content.
 */
package elnovia.ui.examples

import fleet.compose.theme.components.gallery.Gallery
import fleet.compose.theme.components.gallery.gallery

fun componentsExamples(): Gallery = gallery(
    "Components",
    ElnoviaExamples.sourceCodeForFile("Components.kt"),
    ComponentsComponentsExamplesClosure
)

/*
 * Builds the Checkbox gallery from a title, the source text loaded for Checkbox.kt, and
 * CheckboxCheckboxExamplesClosure.
 */
package elnovia.ui.examples

import fleet.compose.theme.components.gallery.Gallery
import fleet.compose.theme.components.gallery.gallery

public fun checkboxExamples(): Gallery = gallery(
    "Checkbox",
    ElnoviaExamples.sourceCodeForFile("Checkbox.kt"),
    CheckboxCheckboxExamplesClosure
)

/*
 * Builds the "Typography" gallery entry from the source text read for Typography.kt and a closure
 * object.
 */
package elnovia.ui.examples

import fleet.compose.theme.components.gallery.Gallery
import fleet.compose.theme.components.gallery.gallery

public fun typographyExamples(): Gallery =
    gallery("Typography", ElnoviaExamples.sourceCodeForFile("Typography.kt"), TypographyTypographyExamplesClosure)

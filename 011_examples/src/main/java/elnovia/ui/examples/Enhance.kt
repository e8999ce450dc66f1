/*
 * Registers a gallery entry titled "Enhance!" that carries its own source text and a content
 * closure, and defines a composable box for that content. Each call to recursivelySplittingBox is
 * wrapped in a boundary; at the target depth it draws one solid-colored spacer of the given size,
 * and at any other depth it builds a column from a closure.
 */
package elnovia.ui.examples

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.DpSize

import fleet.compose.theme.components.gallery.Gallery
import fleet.compose.theme.components.gallery.gallery

import elnovia.ElnoviaContext
import elnovia.ui.core.boundary

fun enhance(): Gallery = gallery("Enhance!", ElnoviaExamples.sourceCodeForFile("Enhance.kt"), EnhanceEnhanceClosure)

@Composable
internal fun ElnoviaContext.recursivelySplittingBox(size: DpSize, depth: Int, targetDepth: Int) {
    boundary {
        // If targetDepth is below depth the two never match, so this level always takes the column
        // branch.
        if (depth == targetDepth) {
            val boxHueState = LocalBoxHueCell.current
            // The color is picked once per hue cell and kept until the cell changes
            val color = remember(boxHueState) {
                randomBrightColor(boxHueState.read())
            }
            Spacer(
                Modifier
                    .background(color)
                    .size(size.width, size.height)
            )
        } else {
            // The column's content closure gets the same size and both depths unchanged.
            Column(content = EnhanceRecursivelySplittingBoxClosure1x1(size, depth, targetDepth))
        }
    }
}

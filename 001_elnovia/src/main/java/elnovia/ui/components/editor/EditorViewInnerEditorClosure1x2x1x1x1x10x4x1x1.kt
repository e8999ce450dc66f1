/*
 * Composable overlay callback that builds placements for interline and postline widgets. It wraps
 * a body in placement and returns the resulting list. The body first places overlay interlines
 * using the overlay data, then places postlines using the effective line height. Each step runs in
 * its own scope on the placement receiver, nested inside the outer scope on overlayContext.
 */
package elnovia.ui.components.editor

import androidx.compose.runtime.Composable

import andel.lines.Interline
import androidx.compose.ui.unit.Dp
import elnovia.ElnoviaContext
import elnovia.ui.core.LayoutBuilder
import elnovia.ui.core.OverlayData
import elnovia.ui.core.Placement
import elnovia.ui.core.placement

internal class EditorViewInnerEditorClosure1x2x1x1x1x10x4x1x1(
  private val interlinesWithLayouts: List<Pair<InterlineWidget, LayoutBuilder>>,
  private val postlinesWithLayouts: List<Pair<PostlineWidget, LayoutBuilder>>,
  private val effectiveLineHeight: Dp,
) : @Composable (ElnoviaContext, OverlayData) -> List<Placement> {
  @Composable override fun invoke(overlayContext: ElnoviaContext, data: OverlayData): List<Placement> {
    elnovia.impl.Runtime.enterScope(overlayContext, 1644)
    val os = arrayOf<Any>(interlinesWithLayouts, data, postlinesWithLayouts, effectiveLineHeight)
    val s = overlayContext.placement(elnovia.impl.Runtime.closure(os, {
      elnovia.impl.Runtime.enterScope(this, 1642)
      // Interlines are given the Overlay placement mode and the same overlay data that the
      // postlines receive.
      placeOverlayInterlines(
        interlinesWithLayouts,
        data,
        Interline.Placement.Overlay,
      )
      elnovia.impl.Runtime.exitScope(this)
      elnovia.impl.Runtime.enterScope(this, 1643)
      placePostlines(
        postlinesWithLayouts,
        effectiveLineHeight,
        data,
      )
      elnovia.impl.Runtime.exitScope(this)
    }))
    // Closed only after placement has produced its list, so the list is returned outside every
    // opened scope.
    elnovia.impl.Runtime.exitScope(overlayContext)
    return s
  }
}

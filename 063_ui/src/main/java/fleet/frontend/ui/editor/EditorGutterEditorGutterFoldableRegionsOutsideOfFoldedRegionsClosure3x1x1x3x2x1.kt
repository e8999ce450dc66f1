package fleet.frontend.ui.editor

import andel.intervals.Interval
import andel.lines.Fold

// Accepts a foldable region only if no folded region contains it
internal class EditorGutterEditorGutterFoldableRegionsOutsideOfFoldedRegionsClosure3x1x1x3x2x1(private val foldedRegions: Sequence<Interval<Long, Fold>>) : (Interval<Long, Fold>) -> Boolean {
  override fun invoke(foldableRegion: Interval<Long, Fold>): Boolean {
    // The folded regions are walked again for every candidate, so when the sequence is lazy,
    // whatever produces it runs once per call; an empty sequence accepts every region.
    return foldedRegions.none { foldedRegion ->
      foldedRegion.contains(foldableRegion)
    }
  }
}

package fleet.frontend.ui.editor

import andel.intervals.Interval
import andel.lines.Fold

// Accepts a folded region only if no other folded region contains it
internal class EditorGutterEditorGutterFoldedRegionsOutsideOfFoldedRegionsClosure3x1x1x3x2x1(private val foldedRegions: Sequence<Interval<Long, Fold>>): (Interval<Long, Fold>) -> Boolean {
  override fun invoke(foldedRegion: Interval<Long, Fold>): Boolean {
    // Without the inequality every folded region would contain itself and all would be rejected,
    // while two equal but distinct intervals would still reject each other.
    return foldedRegions.none { otherRegion ->
      otherRegion.contains(foldedRegion) && foldedRegion != otherRegion
    }
  }
}

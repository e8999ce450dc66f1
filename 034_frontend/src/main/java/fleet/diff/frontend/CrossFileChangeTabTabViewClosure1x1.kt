package fleet.diff.frontend

import com.intellij.openapi.util.text.NaturalComparator

// Orders deltas by file name using natural ordering.
internal object CrossFileChangeTabTabViewClosure1x1 : (PatchEntryDelta?, PatchEntryDelta?) -> Int {
  override fun invoke(d1: PatchEntryDelta?, d2: PatchEntryDelta?): Int {
    // Both deltas must be non-null; a null element throws during sorting.
    return NaturalComparator.INSTANCE.compare(d1!!.path.path.name, d2!!.path.path.name)
  }
}

package fleet.diff.frontend

import andel.lines.LineBasedHeight
import andel.lines.LinesCache
import andel.lines.slice
import andel.text.Text
import fleet.diff.common.ijDiff
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNull

class DiffSideLayoutTest {
  // The editor data of a diff side is its lines cache sliced by its layout's slices (EditorEntityView's editorData):
  // with no slices the whole cache is shown, and the other side's added lines are measured in it.
  @Test
  fun `an editor with no slices shows its whole cache, where the added lines of the other side are measured`() {
    val head = Text.fromString("one\nthree\n")
    val workingCopy = Text.fromString("one\ntwo\nthree\n")
    val (headReader, workingCopyReader) = ijDiff(head, workingCopy).readers(head, workingCopy)
    val cache = LinesCache.fromText(workingCopy)
    assertNull(cache.slice(emptyList()))
    val workingCopyLayout = cache.slice(emptyList()) ?: cache
    val interline = addedInterlines(headReader, workingCopyReader, workingCopyLayout, head).asIterable().single().data as DiffFragmentInterline
    assertEquals(LineBasedHeight(100), interline.height)
  }
}

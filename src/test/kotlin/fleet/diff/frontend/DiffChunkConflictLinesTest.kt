package fleet.diff.frontend

import andel.text.Text
import fleet.diff.common.ijDiff
import it.unimi.dsi.fastutil.longs.LongOpenHashSet
import kotlin.test.Test
import kotlin.test.assertEquals

class DiffChunkConflictLinesTest {
  // The gutter of a file with conflicts (lines 3 to 7 shown, a line deleted above line 5): the conflict lines were
  // taken as offsets into the chunk, so the deletion mark stayed on a conflict line and left other lines.
  @Test
  fun `the deletion mark of a chunk below the first line gives way to a conflict line only`() {
    val before = (0..9).joinToString("") { "a$it\n" }
    val after = before.replace("a5\n", "").replace("a9\n", "b9\n")
    val reader = ijDiff(Text.fromString(before), Text.fromString(after)).rightReader(Text.fromString(after))
    fun statusOfLine5(conflictLine: Long) =
      buildDiffChunk(reader, 3, 7, emptySet(), LongOpenHashSet(longArrayOf(conflictLine))).getStatus(5).type
    assertEquals(GutterDiffLineType.CONFLICT, statusOfLine5(5))
    assertEquals(GutterDiffLineType.DELETED, statusOfLine5(2))
  }
}

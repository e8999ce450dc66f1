package fleet.diff.frontend

import andel.intervals.Intervals
import andel.lines.Interline
import andel.lines.LinesLayout
import andel.text.Text
import androidx.compose.runtime.Composable
import fleet.diff.common.DiffFragmentReader
import fleet.diff.common.DiffFragmentType
import elnovia.ElnoviaContext
import elnovia.model.editorScheme

/**
 * Interlines for the DELETED fragments of our side, each as tall as the fragment measures in
 * [theirLayout].
 */
fun deletedInterlines(
  ourReader: DiffFragmentReader,
  theirReader: DiffFragmentReader,
  theirLayout: LinesLayout,
  text: Text,
  gutterContent: (@Composable ElnoviaContext.(Int) -> Unit)? = null,
): Intervals<Long, Interline> =
  fragmentInterlines(ourReader, theirReader, theirLayout, text, DiffFragmentType.DELETED, editorScheme.diffDeleted, gutterContent)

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
import elnovia.model.components.editor.TextAttributesKey

/**
 * Interlines for the ADDED fragments of our side, each as tall as the fragment measures in
 * [theirLayout].
 */
fun addedInterlines(
  ourReader: DiffFragmentReader,
  theirReader: DiffFragmentReader,
  theirLayout: LinesLayout,
  text: Text,
  gutterContent: (@Composable ElnoviaContext.(Int) -> Unit)? = null,
): Intervals<Long, Interline> =
  fragmentInterlines(ourReader, theirReader, theirLayout, text, DiffFragmentType.ADDED, editorScheme.diffAdded, gutterContent)

/**
 * Interlines for our side's fragments of [type], each as tall as the fragment measures in [theirLayout].
 */
internal fun fragmentInterlines(
  ourReader: DiffFragmentReader,
  theirReader: DiffFragmentReader,
  theirLayout: LinesLayout,
  text: Text,
  type: DiffFragmentType,
  color: TextAttributesKey,
  gutterContent: (@Composable ElnoviaContext.(Int) -> Unit)?,
): Intervals<Long, Interline> =
  Intervals.droppingCollapsed<Long, Interline>()
    .fromIntervals((0 until ourReader.fragmentCounts())
                     .filter { f -> ourReader.fragmentType(f) == type }
                     .map { index ->
                       measuredDiffFragmentInterline(ourReader, theirReader, theirLayout, index, text, color,
                                                     gutterContent?.let {
                                                       @Composable { ctx: ElnoviaContext -> it(ctx, index) }
                                                     }
                       )
                     })

/*
 * Builds the gutter content for one visible editor line: a status painter, plus a title painter
 * with blame details when blame is shown. The blame chunk comes from converting each blame
 * interval with HeatedBlameChunk.heat and the heat map, then taking the first interval at the
 * line's first character. That chunk's heat colors the status.
 */
package fleet.git.frontend

import androidx.compose.runtime.Composable

import andel.intervals.mapValues
import andel.lines.Line
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.unit.Dp
import com.jetbrains.rhizomedb.takeIfExists
import fleet.common.document.EditorEntity
import fleet.diff.frontend.DiffChunk
import fleet.frontend.ui.editor.GutterExtender
import elnovia.ElnoviaContext
import elnovia.ui.components.editor.EditorData

internal class GitGutterGitBlameGutterExtenderProviderImplClosure1x2x1x1(
  private val blame: GitBlameEntity?,
  private val docVsHeadDiff: GitDocumentDiff?,
  private val diff: DiffChunk,
  private val editorEntity: EditorEntity,
  private val editorData: EditorData,
  private val hasBlame: Boolean,
  private val blameWidth: Dp,
  private val dateWidth: Dp,
  private val visibleLines: List<Line>,
  private val dates: Map<String, TextLayoutResult>,
  private val names: Map<String, TextLayoutResult>,
) : @Composable (ElnoviaContext, GutterExtender.VisibleLine) -> GutterExtender.ForLine {
  @Composable override fun invoke(context: ElnoviaContext, visibleLine: GutterExtender.VisibleLine): GutterExtender.ForLine {
    // The gutter may draw its lines again before the extender is made anew: a blame that toggling off deleted is none.
    val blame = this.blame.takeIfExists()
    // A point query from fromChar to fromChar finds the intervals covering the line start. The
    // chunk is null when there is no blame, no blame intervals or no match.
    val blameChunk = blame?.let { blame ->
      blame.blame
        ?.mapValues { HeatedBlameChunk.heat(it.data, blame.heatMap.toMap()) }
        ?.query(visibleLine.text.fromChar, visibleLine.text.fromChar)?.firstOrNull()
    }

    val forLine: @Composable ElnoviaContext.() -> Unit = {
      lineStatus(
        visibleLine,
        docVsHeadDiff?.headDiff,
        diff,
        blameChunk?.data?.let { blameChunkColor(it.heat, it.totalHeat) },
        editorEntity,
        editorData.interlines,
        editorData.text
      )
    }

    // A title painter exists only when the blame still exists and hasBlame is set; otherwise the
    // ForLine gets null.
    val forTitle: (@Composable ElnoviaContext.() -> Unit)? = if (blame != null && hasBlame) {
      {
        // The flag tells whether this is the first visible line; it is false when no lines are
        // visible.
        blameInfo(
          visibleLine,
          blameChunk,
          diff,
          blameWidth,
          dateWidth,
          visibleLines.firstOrNull()?.let { visibleLine.layout.lineIdx == it.lineIdx } ?: false,
          dates,
          names,
          blame
        )
      }
    } else null

    return GutterExtender.ForLine(forLine, forTitle)
  }
}

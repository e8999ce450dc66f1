package fleet.frontend.ui.editor

import andel.intervals.Intervals
import andel.intervals.IntervalsQuery
import andel.lines.Fold
import andel.lines.Inlay
import andel.lines.Interline
import andel.lines.LinesCache
import andel.text.Text
import androidx.compose.runtime.Composable
import elnovia.ElnoviaContext
import elnovia.ui.components.editor.LinesCacheResizer
import fleet.common.document.EditorEntity

internal fun editorDataLinesCacheResizer(
  linesCache: LinesCache,
  inlayRenderer: @Composable ElnoviaContext.(Inlay) -> Unit,
  foldRenderer: @Composable ElnoviaContext.(Fold) -> Unit,
  text: Text,
  inlays: IntervalsQuery<Long, Inlay>,
  interlines: IntervalsQuery<Long, Interline>,
  folds: Intervals<Long, Fold>,
  editor: EditorEntity,
): LinesCacheResizer = EditorLinesCacheResizer(linesCache, inlayRenderer, foldRenderer, text, inlays, interlines, folds, editor)

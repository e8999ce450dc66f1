package andel.lines

import andel.intervals.IntervalsQuery
import andel.text.Text

/**
 * The layout of [lines] after its inlays changed: [inlays] replace the current ones; the lines at
 * [linesCacheInvalidatedOffsets] are the ones whose widths change (the whole layout is rebuilt).
 */
fun LinesCache.updateInlayHints(
  lines: Text,
  linesCacheInvalidatedOffsets: Collection<Long>,
  inlays: IntervalsQuery<Long, Inlay>,
  interlines: IntervalsQuery<Long, Interline> = this.interlines,
  folds: IntervalsQuery<Long, Fold> = this.folds,
): LinesCache = edit(lines, inlays, interlines, folds)

/** The same as [LinesCache.updateInlayHints], called with the layout as first argument. */
@JvmName("updateInlayHintsOf")
fun updateInlayHints(
  linesCache: LinesCache,
  lines: Text,
  linesCacheInvalidatedOffsets: Collection<Long>,
  inlays: IntervalsQuery<Long, Inlay>,
  interlines: IntervalsQuery<Long, Interline> = linesCache.interlines,
  folds: IntervalsQuery<Long, Fold> = linesCache.folds,
): LinesCache = linesCache.updateInlayHints(lines, linesCacheInvalidatedOffsets, inlays, interlines, folds)

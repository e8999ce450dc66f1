package andel.editor

import andel.intervals.Intervals
import andel.lines.Fold
import andel.lines.Inlay
import andel.lines.Interline
import andel.lines.LinesCache
import andel.lines.Postline

/** How an editor lays out its text: the visual lines and the widgets placed among them. */
interface EditorLayout {
  val linesCache: LinesCache
  val inlays: Intervals<*, Inlay>
  val folds: Intervals<*, Fold>
  val postlines: Intervals<*, Postline>
  val interlines: Intervals<*, Interline>
}

/** A layout of the lines of [linesCache] with no widgets. */
class PlainEditorLayout(override val linesCache: LinesCache) : EditorLayout {
  override val inlays: Intervals<*, Inlay> get() = linesCache.inlays
  override val folds: Intervals<*, Fold> get() = linesCache.folds
  override val postlines: Intervals<*, Postline> get() = Intervals.empty<Long, Postline>()
  override val interlines: Intervals<*, Interline> get() = linesCache.interlines
}

/**
 * A request to scroll so that [from]..[to] shows, placed horizontally as [fromKind] and vertically as [toKind];
 * [force] scrolls even when the range already shows. Newer requests have a larger [timestamp].
 */
data class EditorScrollCommand(
  val from: Long,
  val to: Long,
  val fromKind: EditorScrollKind,
  val toKind: EditorScrollKind,
  val force: Boolean,
  val timestamp: Long = 0L,
  val author: Any? = null,
  val freezeMillis: Long = 0L,
) {
  val xKind: EditorScrollKind get() = fromKind
  val yKind: EditorScrollKind get() = toKind
}

/*
 * Tracks which runs of terminal output lines can be folded and keeps the editor's folds in step as
 * the document is edited. On each edit, existing regions are first shifted through the operation.
 * Then, within each op's span of the new text, runs of consecutive lines that some processor
 * reports as foldable are found. Each run replaces the regions touching it, and a command that
 * rewrites the editor layout's folds and lines cache is queued on the channel. Any exception is
 * logged, not rethrown.
 */
package fleet.frontend.run.api.terminal

import andel.editor.DocumentComponent
import andel.editor.DocumentComponentKey
import andel.editor.MutableEditor
import andel.editor.SimpleEditorLayoutComponent
import andel.editor.SimpleEditorLayoutComponentKey
import andel.intervals.Interval
import andel.intervals.Intervals
import andel.lines.Fold
import andel.lines.LinesCache
import andel.operation.Operation
import andel.text.Text
import andel.text.TextLine
import andel.text.textLines
import fleet.frontend.editor.SimpleFold
import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers
import fleet.util.nextLongValue
import kotlinx.coroutines.channels.SendChannel

class TerminalFoldableRegionsComponent(
  foldableRegions: Intervals<Long, Fold>,
  private val updateCommands: SendChannel<(MutableEditor) -> Unit>,
  private val processorsFactory: () -> List<TerminalFoldProcessor>,
) : DocumentComponent {
  /**
   * Immutable intervals replaced as a whole on every edit; offsets always refer to the latest
   * text.
   */
  var foldableRegions = foldableRegions
    private set

  override fun edit(before: Text, after: Text, edit: Operation) {
    // the first processor that recognizes the line decides its fold
    fun isLineFoldable(processors: List<TerminalFoldProcessor>, line: TextLine): TerminalFold? {
      return processors.firstNotNullOfOrNull { it.isLineFoldable(line) }
    }

    // Shift stored regions first so the queries below use offsets in the after text; this happens
    // even when there are no processors.
    foldableRegions = foldableRegions.edit(edit)
    try {
      val processors = processorsFactory().takeIf { it.isNotEmpty() } ?: return
      run {
        // Char offset in the after text where the current op starts, advanced by each op's
        // lenAfter.
        var cursor: Long = 0L
        val lines = after.view().textLines()
        edit.ops.forEach { op ->
          var fromLine = lines.atCharOffset(cursor).lineNumber
          val toLine = lines.atCharOffset(cursor + op.lenAfter).lineNumber
          while (fromLine <= toLine) {
            // skip non-foldable lines
            while (fromLine <= toLine) {
              val trim = isLineFoldable(processors, lines[fromLine])
              if (trim != null) break else fromLine++
            }
            if (fromLine > toLine) break
            // extend backwards over preceding foldable lines
            while (fromLine > 0L) {
              val trim = isLineFoldable(processors, lines[fromLine - 1L])
              if (trim == null) break else fromLine--
            }
            // extend forwards over following foldable lines within the edited range
            var lastLine = fromLine
            // Forward growth stops at toLine; any later lines are picked up by the next op or
            // edit.
            while (lastLine < toLine) {
              val trim = isLineFoldable(processors, lines[lastLine + 1L])
              if (trim == null) break else lastLine++
            }

            // find preexisting folding region(s) to replace
            val fromOffset = lines[fromLine].fromChar
            val toOffset = lines[lastLine].toChar
            // Widened by one char on each side so that adjacent regions also merge. For example, a
            // region ending at 9 is caught by a run starting at 10 because the query starts at 9.
            val folds = foldableRegions.query(fromOffset - 1L, toOffset + 1L).toList()
            // Keep the smallest old id so the editor fold keeps its identity; brand-new runs get a
            // fresh id.
            val id = folds.minOfOrNull { it.id } ?: nextLongValue()
            val idsToRemove = folds.map { it.id }
            // Safe to assert because fromLine was checked as foldable; the placeholder and default
            // state come from the run's first line.
            val (placeholder, defaultFolded) = isLineFoldable(processors, lines.atCharOffset(fromOffset))!!

            // create a new one and update editor if necessary
            val insert = listOf(Interval(
              id,
              fromOffset,
              toOffset,
              false,
              false,
              SimpleFold(id, placeholder),
            ))
            foldableRegions = foldableRegions
              .removeByIds(idsToRemove)
              .addIntervals(insert)
            // trySend does not suspend; if the send fails, the editor is not updated, though
            // foldableRegions already changed.
            updateCommands.trySend { editor ->
              val editorLayoutComponent: SimpleEditorLayoutComponent =
                editor.document.components[SimpleEditorLayoutComponentKey]!!
              val editorLayout = editorLayoutComponent.state
              // A replaced region that was folded in the editor keeps the new one folded;
              // otherwise the processor's default applies.
              val folded =
                if (idsToRemove.isEmpty()) defaultFolded
                else idsToRemove.any { editorLayout.folds.findById(it) != null }
              // Only folded regions are put into the editor layout; unfolded ones exist only in
              // foldableRegions.
              val newFolds = editorLayout.folds.removeByIds(idsToRemove).addIntervals(if (folded) insert else emptyList())
              editorLayoutComponent.state = editorLayoutComponent.state.copy(
                folds = newFolds,
                linesCache = LinesCache.fromText(
                  editor.document.text,
                  editorLayout.inlays,
                  editorLayout.interlines,
                  editorLayout.linesCache.inlayMeasurer,
                  newFolds,
                  editorLayout.linesCache.foldsMeasurer,
                  editorLayout.linesCache.softWrapBuilder,
                )
              )
            }
            // Continue scanning within the same op after this run.
            fromLine = lastLine + 1L
          }
          cursor += op.lenAfter
        }
      }

    } catch (e: Exception) {
      // Regions changed before the failure stay changed.
      logger.error(e) { "Failed to update terminal foldable regions" }
    }
  }

  /**
   * The companion doubles as the key for looking this component up.
   */
  companion object : DocumentComponentKey<TerminalFoldableRegionsComponent> {
    val logger: KLogger = KLoggers.logger(TerminalFoldableRegionsComponent::class)
  }
}

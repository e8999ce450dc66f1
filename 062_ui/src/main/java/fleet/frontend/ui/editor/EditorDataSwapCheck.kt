/*
 * Runs inside a database change and accepts a freshly built LinesCache only if the inputs it was
 * built from still match the editor's current data. On a match it writes the cache to the layout
 * entity's linesCacheAttr and reports success.
 */
package fleet.frontend.ui.editor

import andel.intervals.Intervals
import andel.intervals.IntervalsQuery
import andel.lines.Fold
import andel.lines.Inlay
import andel.lines.Interline
import andel.lines.LinesCache
import andel.text.Text
import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.exists
import fleet.common.document.EditorEntity
import fleet.frontend.editor.EditorLayoutEntity
import fleet.frontend.editor.allInlays
import fleet.frontend.editor.allInterlines
import fleet.frontend.editor.layout

internal class EditorDataSwapCheck(private val dbEditor: EditorEntity,
                                  private val text: Text,
                                  private val inlays: IntervalsQuery<Long, Inlay>,
                                  private val interlines: IntervalsQuery<Long, Interline>,
                                  private val folds: Intervals<Long, Fold>,
                                  private val newLinesCache: LinesCache) : (ChangeScope) -> Boolean {
  override fun invoke(scope: ChangeScope): Boolean {
    // When the editor or its layout no longer exists, nothing is written and the result is still
    // true.
    return if (dbEditor.exists() && dbEditor.layout?.exists() == true) {
      val currentEditorMarkup = dbEditor.layout?.editorMarkup

      // Any edit made while measuring, whether to text, inlays, interlines or folds, makes one
      // comparison fail, so the new cache is dropped and false is returned.
      val okToSwap = text == dbEditor.document.text &&
                     inlays == dbEditor.allInlays &&
                     interlines == dbEditor.allInterlines &&
                     folds == currentEditorMarkup?.folds

      if (okToSwap) {
        dbEditor.layout?.also { frontend -> scope.set(frontend, EditorLayoutEntity.linesCacheAttr, newLinesCache) }
      }
      okToSwap
    }
    else true
  }
}

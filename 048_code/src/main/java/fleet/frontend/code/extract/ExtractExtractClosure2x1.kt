/*
 * Asks the extract service which extract types apply at the editor's primary caret, and returns
 * their names with a cache hint. The request runs inside withEditorCancellation for this editor.
 */
package fleet.frontend.code.extract

import fleet.common.document.EditorEntity
import fleet.common.document.SourcePosition
import fleet.frontend.editor.multiCaret
import fleet.frontend.editor.withEditorCancellation
import fleet.protocol.code.extract.ExtractApi
import fleet.protocol.code.extract.ExtractTypeCacheHint
import kotlinx.coroutines.CoroutineScope

internal class ExtractExtractClosure2x1(
  private val editor: EditorEntity,
  private val extractService: ExtractApi,
) : suspend (CoroutineScope) -> Pair<List<String>, ExtractTypeCacheHint> {
  override suspend fun invoke(scope: CoroutineScope): Pair<List<String>, ExtractTypeCacheHint> {
    return withEditorCancellation(editor) {
      // Only the primary caret's offset is sent, so other carets and the size of any selection
      // play no part.
      val highlightedRange = editor.multiCaret.primaryCaret.offset
      val sourceRange = SourcePosition(editor.document, highlightedRange)

      extractService.getAvailableExtractTypes(sourceRange)
    }
  }
}

/*
 * Keeps an editor scrolled to the end of its text while a ScrollToTheEndOfUpdate activity runs. It
 * reactively watches the layout's cached text length and, on each non-null value, scrolls to the
 * document's final offset.
 */
package fleet.frontend.editor

import andel.editor.EditorScrollKind
import com.jetbrains.rhizomedb.getRequired
import fleet.kernel.change
import fleet.kernel.rete.collect
import fleet.kernel.rete.query
import kotlinx.coroutines.CoroutineScope

internal class EditorEntityExtFrontendEditorInitializerClosure2x1 : suspend (CoroutineScope, ScrollToTheEndOfUpdate) -> Unit {
  @Suppress("UnstableApiUsage")
  override suspend operator fun invoke(cs: CoroutineScope, activity: ScrollToTheEndOfUpdate) {
    val editor = activity.getRequired(ScrollToTheEndOfUpdate.editorEntityAttr)
    val textLengthQuery = query {
      editor.getLayout()?.linesCache?.textLength
    }
    collect(textLengthQuery) { offset: Long? ->
      if (offset != null)
      change {
        editor.getLayout()?.let {
          // The scroll target is the document's current character count, not the emitted cached
          // length, and it is passed as both ends of the range.
          val realOffset = editor.document.text.charCount
          scrollTo(
            it,
            realOffset,
            realOffset,
            EditorScrollKind.Gravitate,
            EditorScrollKind.GoldenRatio,
            false,
          )
        }
      }
    }
  }
}

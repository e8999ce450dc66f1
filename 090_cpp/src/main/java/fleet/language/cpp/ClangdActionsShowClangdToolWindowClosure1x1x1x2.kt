/*
 * Rebuilds the markup of a clangd log's presentation document from its presentation and model
 * texts, split into lines. Within one change, it replaces any markup that document already had.
 */
package fleet.language.cpp

import andel.text.Text
import andel.text.textLines
import com.jetbrains.rhizomedb.lookup
import fleet.cpp.common.ClangdLogEntity
import fleet.frontend.document.DocumentMarkupEntity
import fleet.kernel.change

internal class ClangdActionsShowClangdToolWindowClosure1x1x1x2(private val logEntity: ClangdLogEntity) : suspend (Pair<Text, Text>) -> Unit {
  override suspend operator fun invoke(texts: Pair<Text, Text>) {
    val (presentationText, modelText) = texts

    val presentTextLines = presentationText.view().textLines()
    val modelTextLines = modelText.view().textLines()
    // The intervals are computed before the change block opens, so only the entity updates run
    // inside it.
    val intervals = createMarkup(presentTextLines, modelTextLines)

    change {
      // Drop the previous markup of the presentation document before adding the new one
      lookup(DocumentMarkupEntity::document, logEntity.presentation).forEach { markupEntity ->
        markupEntity.delete()
      }

      // The new markup points at the presentation document, so the next run's lookup finds it and
      // deletes it.
      new(DocumentMarkupEntity::class) {
        layer = 0
        debugName = MarkupName
        document = logEntity.presentation
        this.intervals = intervals
      }
    }
  }
}

package fleet.plugins.misc.frontend.document

import andel.text.charSequence
import com.jetbrains.rhizomedb.exists
import fleet.common.document.extensions.SuggestedDocumentNameEntity
import fleet.kernel.change

/**
 * Asks the suggesters in turn for a name for the document's text and records the first one given
 * as the document's suggested name.
 */
internal suspend fun documentFilenameHandler(context: DocumentFilenameContext) {
  val text = context.text.view().charSequence().toString()
  for (suggester in context.suggesters) {
    val filename = suggester.impl.suggest(text) ?: continue
    val name = context.name
    if (name != null && name.filename == filename && name.suggester == suggester) return
    change {
      if (name != null && name.exists()) {
        name[SuggestedDocumentNameEntity.FilenameAttr] = filename
        name[SuggestedDocumentNameEntity.SuggesterAttr] = suggester
      }
      else {
        new(SuggestedDocumentNameEntity) {
          it[SuggestedDocumentNameEntity.DocumentAttr] = context.scratch.document
          it[SuggestedDocumentNameEntity.FilenameAttr] = filename
          it[SuggestedDocumentNameEntity.SuggesterAttr] = suggester
        }
      }
    }
    return
  }
}

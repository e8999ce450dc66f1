package fleet.plugins.misc.frontend.document

import com.jetbrains.rhizomedb.entities
import fleet.common.document.ScratchDocumentEntity
import fleet.common.document.extensions.DocumentFilenameSuggesterEntity
import fleet.common.document.extensions.SuggestedDocumentNameEntity

/**
 * What the suggested filename of a scratch document depends on: its current suggestion, the
 * registered suggesters with the highest priority first, and its text.
 */
internal fun documentFilenameMapper(scratch: ScratchDocumentEntity): DocumentFilenameContext =
  DocumentFilenameContext(
    scratch = scratch,
    name = entities(SuggestedDocumentNameEntity.documentAttr, scratch.document).firstOrNull(),
    suggesters = DocumentFilenameSuggesterEntity.all().sortedByDescending { it.priority },
    text = scratch.document.text,
  )

/*
 * Bundles a scratch document, its optional suggested name, a list of filename suggesters and a
 * text into one data value with value-based equality.
 */
package fleet.plugins.misc.frontend.document

import andel.text.Text

import fleet.common.document.ScratchDocumentEntity
import fleet.common.document.extensions.DocumentFilenameSuggesterEntity
import fleet.common.document.extensions.SuggestedDocumentNameEntity

internal data class DocumentFilenameContext(
  val scratch: ScratchDocumentEntity,
  val name: SuggestedDocumentNameEntity?,
  val suggesters: List<DocumentFilenameSuggesterEntity>,
  val text: Text,
)

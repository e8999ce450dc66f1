package fleet.frontend.lang

import andel.text.TextRange

import fleet.common.document.DocumentEntity

/**
 * Formatting solution
 * that relies on `[TextRange]`s to format text ranges of a document.
 */

@Deprecated("Use new API at fleet.frontend.code.formatter.api.FrontendContributeFormatterKt.registerFleetFrontendFormatter")
interface ThirdPartyLocalFormatter {

  /**
   * The shared [document] that should be reformatted.
   */
  fun reformatDocument(document: DocumentEntity, sortedTextRanges: List<TextRange>): List<ReplaceOp>

  /**
   * Replaces the text between document offsets from and to with newText.
   */
  data class ReplaceOp(val from: Long, val to: Long, val newText: String)
}

/*
 * Marks the whole line span of a code generation as lines to ignore when trimming. It does this
 * only for the document shown by that generation's editor.
 */
package fleet.ai.frontend.editor

import andel.text.textLineAtOffset
import com.jetbrains.rhizomedb.CascadeDeleteBy
import fleet.common.document.DocumentEntity
import fleet.plugins.misc.frontend.editor.actions.IgnoredLinesForTrimProvider

interface IgnoredLinesForCodeGeneration : IgnoredLinesForTrimProvider {
  @CascadeDeleteBy
  var codeGeneration: AiCodeGenerationEntity

  override fun ignoredLineRanges(document: DocumentEntity): List<LongRange> {
    if (codeGeneration.editor.document != document) return emptyList()
    val textRange = codeGeneration.range() ?: return emptyList()
    val text = document.text
    val startLine = text.view().textLineAtOffset(textRange.start.toInt()).lineNumber
    val endLine = text.view().textLineAtOffset(textRange.end.toInt()).lineNumber
    return listOf(startLine..endLine)
  }
}

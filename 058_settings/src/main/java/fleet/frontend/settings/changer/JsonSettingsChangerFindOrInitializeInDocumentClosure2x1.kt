/*
 * Inserts a new property line holding a key and a default JSON value right after an object's
 * opening brace.
 */
package fleet.frontend.settings.changer

import andel.editor.MutableDocument
import andel.operation.Operation

import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.common.document.DocumentEntity

import kotlinx.serialization.json.JsonElement

internal class JsonSettingsChangerFindOrInitializeInDocumentClosure2x1(
  private val lCurly: SyntaxNode,
  private val key: String,
  private val defaultValue: JsonElement,
  private val documentEntity: DocumentEntity,
) : (MutableDocument) -> Unit {
  override fun invoke(mutableDocument: MutableDocument) {
    // For key a and value 1, the inserted text is a newline, "a": 1 indented four spaces, then
    // another newline.
    mutableDocument.edit(Operation.insertAt(
      lCurly.endOffset,
      """
        |
        |    "$key": $defaultValue
        |""".trimMargin(),
      documentEntity.text.charCount))
  }
}

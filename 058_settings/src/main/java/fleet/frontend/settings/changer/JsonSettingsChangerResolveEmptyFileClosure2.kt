/*
 * Document edit that throws away all current text and puts an empty object "{}" in its place. The
 * same edit then inserts one property with the given key and value. Both operations are composed
 * into a single edit. The property insertion is built from the supplied root node.
 */
package fleet.frontend.settings.changer

import andel.editor.MutableDocument
import andel.operation.Operation
import andel.operation.compose
import andel.text.charSequence
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.common.document.DocumentEntity
import fleet.language.json.parser.JsonIndentOptions
import fleet.language.json.parser.getInsertJsonObjectPropertiesOperation
import kotlinx.serialization.json.JsonElement

internal class JsonSettingsChangerResolveEmptyFileClosure2(
  private val documentEntity: DocumentEntity,
  private val root: SyntaxNode,
  private val key: String,
  private val newValue: JsonElement,
  private val indentOptions: JsonIndentOptions,
) : (MutableDocument) -> Unit {
  override fun invoke(mutableDocument: MutableDocument) {
    // The length is read before editing so that the replacement covers all existing text,
    // including the zero-length case.
    val oldLength = documentEntity.text.charCount
    mutableDocument.edit(
      compose(
        Operation.replaceAt(
          0,
          documentEntity.text.view().charSequence().toString(),
          "{}",
          oldLength
        ),
        getInsertJsonObjectPropertiesOperation(root, key, newValue, indentOptions)
      )
    )
  }
}

/*
 * Returns the offset of a settings key's value in a JSON document and inserts the key with a
 * default value when it is missing. Each call parses the document again. When the root's first
 * child is not an object, the changer rewrites the whole file. Otherwise the object's children are
 * walked with NextSibling, filtered with IsPropertyNode, and edited through documentEntity.mutate
 * in the given change scope.
 */
package fleet.frontend.settings.changer

import andel.operation.Op

import com.jetbrains.rhizomedb.ChangeScope

import fleet.com.intellij.json.JsonElementTypes
import fleet.common.document.DocumentEntity
import fleet.frontend.document.mutate
import fleet.lang.intellij.common.IntellijMarkersAST
import fleet.language.json.parser.JsonIndentOptions
import fleet.language.json.parser.getInsertJsonObjectPropertiesOperation
import fleet.language.json.parser.jsonParser
import fleet.util.CancellationToken

import kotlinx.serialization.json.JsonElement

internal class JsonSettingsChangerFindOrInitializeInDocumentClosure2(
  private val documentEntity: DocumentEntity,
  private val changer: JsonSettingsChanger,
  private val key: String,
  private val defaultValue: JsonElement,
  private val indentOptions: JsonIndentOptions,
) : (ChangeScope) -> Long? {
  override fun invoke(changeScope: ChangeScope): Long? {
    val ast = jsonParser.parse(documentEntity.text, cancellationToken = CancellationToken.NonCancellable) as IntellijMarkersAST
    val root = ast.root()
    val mainObject = root.firstChild()

    if (mainObject == null || mainObject.type != JsonElementTypes.OBJECT) {
      changer.resolveEmptyFile(changeScope, documentEntity, key, defaultValue, indentOptions)

      // The offset after the rewrite is a sum of fixed widths; for example, a two-space indent and
      // key "a" give 1+2+1+1+2+2 = 9.
      return 1L + indentOptions.indent.length + 1 + key.length + 2 + 2
    }

    val children = generateSequence(mainObject.firstChild(), NextSibling)
    val jsonPropertyNodes = children.filter(IsPropertyNode)

    if (jsonPropertyNodes.none()) {
      val lCurlyNode = children.first()
      // With no opening brace there is nothing to insert after, so the caller gets null instead of
      // an offset.
      if (lCurlyNode.type != JsonElementTypes.L_CURLY) {
        return null
      }

      documentEntity.mutate(changeScope, JsonSettingsChangerFindOrInitializeInDocumentClosure2x1(lCurlyNode, key, defaultValue, documentEntity))

      // The offset is counted from the end of the brace; for example, a brace ending at 1 and key
      // "a" give 1+1+4+1+2+2 = 11.
      return lCurlyNode.endOffset + "\n".length + 4 + key.length + 2 + 2
    }

    // A property matches only when its first child's text is the key in double quotes and the
    // property has a last child.
    val jsonProperty = jsonPropertyNodes.firstOrNull { node ->
      val keyNode = node.firstChild()
      val valueNode = node.lastChild()

      keyNode?.text.toString() == "\"$key\"" && valueNode != null
    }

    if (jsonProperty != null) {
      // For an existing property nothing is written, and the offset is where its value node
      // starts.
      return jsonProperty.lastChild()?.startOffset
    }

    val operations = getInsertJsonObjectPropertiesOperation(mainObject, key, defaultValue, indentOptions)
    documentEntity.mutate(changeScope, JsonSettingsChangerFindOrInitializeInDocumentClosure2x2(operations))

    // Offset of the inserted value: text before the quoted key, then the key with quotes, colon and space.
    var index = 0L
    operations.ops.forEach { operation ->
      when (operation) {
        is Op.Replace -> {
          if (operation.insert.contains("\"")) {
            // For example, index 10, four inserted characters before the first quote and key "a"
            // give 10+4+1+4 = 19.
            return index + operation.insert.takeWhile { it != '"' }.length + key.length + 4
          }
          else {
            index += operation.lenAfter
          }
        }
        is Op.Retain -> {
          index += operation.len
        }
      }
    }

    // This is reached only when no replacement inserts a quote, and it returns the summed lengths
    // of all operations.
    return index
  }
}

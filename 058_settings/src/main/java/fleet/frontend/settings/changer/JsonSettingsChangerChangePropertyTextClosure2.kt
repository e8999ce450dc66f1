/*
 * Writes one top-level JSON property into a settings document inside a change scope. It re-parses
 * the document text on each call. If there is no top-level object, it hands the file to
 * resolveEmptyFile. Otherwise it inserts the property when it is missing, or overwrites the
 * existing value. afterChangeFn runs after an insert or overwrite, and after resolveEmptyFile only
 * if the text changed; the early returns skip it.
 */
package fleet.frontend.settings.changer

import com.jetbrains.rhizomedb.ChangeScope

import fleet.com.intellij.json.JsonElementTypes
import fleet.common.document.DocumentEntity
import fleet.frontend.document.mutate
import fleet.language.json.parser.JsonIndentOptions
import fleet.language.json.parser.getInsertJsonObjectPropertiesOperation
import fleet.language.json.parser.getJsonConfigUpdateOperation
import fleet.language.json.parser.jsonParser
import fleet.language.json.parser.toJsonElement
import fleet.util.CancellationToken

import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement

internal class JsonSettingsChangerChangePropertyTextClosure2(
  private val documentEntity: DocumentEntity,
  private val changer: JsonSettingsChanger,
  private val key: String,
  private val newValue: JsonElement,
  private val indentOptions: JsonIndentOptions,
  private val afterChangeFn: (ChangeScope) -> Unit,
  private val valueSerializer: KSerializer<*>?,
  private val oldValue: Any?,
) : (ChangeScope) -> Unit {
  override fun invoke(change: ChangeScope) {
    val rootFile = jsonParser.parse(documentEntity.text, cancellationToken = CancellationToken.NonCancellable).root()
    val mainObject = rootFile.firstChild()
    // Any root that is not an object, including an empty document, goes to resolveEmptyFile.
    if (mainObject == null || mainObject.type != JsonElementTypes.OBJECT) {
      val textBefore = documentEntity.text
      changer.resolveEmptyFile(change, documentEntity, key, newValue, indentOptions)
      // Comparing the text before and after tells whether resolveEmptyFile edited anything.
      if (documentEntity.text != textBefore) afterChangeFn(change)
      return
    }

    // This sequence is lazy, so none() and find() each walk the object's children again.
    val properties =
      generateSequence(mainObject.firstChild(), { it.nextSibling() })
        .filter { it.type == JsonElementTypes.PROPERTY }
    if (properties.none()) {
      val bracket =
        generateSequence(mainObject.firstChild(), { it.nextSibling() }).first()
      // If the first child is not an opening brace, nothing is written and afterChangeFn is not
      // called.
      if (bracket.type != JsonElementTypes.L_CURLY) return
      documentEntity.mutate(change) {
        it.edit(getInsertJsonObjectPropertiesOperation(mainObject, key, newValue, indentOptions))
      }
      afterChangeFn(change)
      return
    }
    // The key node's text keeps its quotes, so key foo matches the text "foo". A match must also
    // have a last child.
    val property =
      properties.find {
        val propertyKey = it.firstChild()
        val propertyValue = it.lastChild()
        "${propertyKey?.text}" == "\"$key\"" && propertyValue != null
      }
    val propertyValue = property?.lastChild()

    // With no matching property, a new one is inserted into the object.
    if (propertyValue == null) {
      documentEntity.mutate(change) {
        it.edit(getInsertJsonObjectPropertiesOperation(mainObject, key, newValue, indentOptions))
      }
      afterChangeFn(change)
      return
    }
    else {
      // The current value is decoded and compared with oldValue. Without a serializer, this check
      // is skipped.
      try {
        // Skip the write if the file no longer holds the value the change was based on
        if (valueSerializer != null && Json.decodeFromJsonElement(valueSerializer, propertyValue.toJsonElement(true)) != oldValue) {
          changer.log.warn { "The change has not been performed because the settings file has been updated. Try again." }
          return
        }
      } catch (e: SerializationException) {
        changer.log.warn { "Deserialization of the old value of the setting with key=`$key` failed, but it still will be rewritten by the new value" }
      }
    }

    // The edit is built from the existing value node.
    documentEntity.mutate(change) {
      it.edit(getJsonConfigUpdateOperation(propertyValue, newValue, indentOptions))
    }
    afterChangeFn(change)
  }
}

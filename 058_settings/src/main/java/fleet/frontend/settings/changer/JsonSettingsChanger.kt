/*
 * Writes settings values into JSON settings documents by editing the document text inside a
 * database change and then saving the document's file. Typed values are first encoded to a
 * JsonElement. changePropertyText runs the text edit through change and passes an afterChangeFn
 * callback into it. For the typed paths, that callback is commitNewValue, which also records the
 * value on a shared settings file when the document belongs to one. changeLocal targets the
 * frontend settings file, creating it if needed, while changeInDocument targets a document the
 * caller supplies.
 */
package fleet.frontend.settings.changer

import andel.text.Text
import andel.text.charSequence

import com.jetbrains.rhizomedb.ChangeScope

import fleet.api.OpenMode
import fleet.common.document.DocumentEntity
import fleet.common.document.getDocumentFileEntity
import fleet.common.document.maybeShared
import fleet.common.settings.SettingsChanger
import fleet.common.settings.SettingsKey
import fleet.common.settings.SharedSettingsFile
import fleet.common.settings.getDocument
import fleet.common.settings.settingsJson
import fleet.frontend.document.mutate
import fleet.frontend.document.plainSaveFile
import fleet.frontend.navigation.openTextDocument
import fleet.frontend.settings.getOrCreateFrontendSettingsFile
import fleet.frontend.settings.notification.createSettingsNotification
import fleet.frontend.settings.notification.SettingsNotificationType
import fleet.kernel.change
import fleet.lang.intellij.common.IntellijMarkersAST
import fleet.language.json.parser.JsonIndentOptions
import fleet.language.json.parser.jsonParser
import fleet.util.CancellationToken
import fleet.util.parseJsonSettingsToJsonElement
import fleet.util.logging.KLogger

import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement

class JsonSettingsChanger: SettingsChanger {

  internal val log: KLogger by lazy(JsonSettingsChangerLogClosure2)

  /**
   * Forwards unchanged, so newValue is encoded with the serializer passed in here, not with the
   * key's own kSerializer.
   */
  internal suspend fun <T : Any> changePropertyWithSerializer(
    documentEntity: DocumentEntity,
    key: SettingsKey<T>,
    oldValue: T,
    newValue: T,
    serializer: KSerializer<T>,
  ) {
    changePropertyTextAndCommit(documentEntity, key, oldValue, newValue, serializer)
  }

  /**
   * Encoding happens before any edit, so a value that cannot be encoded leaves the document
   * untouched and only logs a warning. The commit callback is handed to changePropertyText's
   * change, not run as a separate step.
   */
  private suspend fun <T> changePropertyTextAndCommit(
    documentEntity: DocumentEntity,
    key: SettingsKey<*>,
    oldValue: T?,
    newValue: T,
    valueSerializer: KSerializer<T>,
  ) {
    try {
      // Uses the default Json instance, not settingsJson.
      val element = Json.encodeToJsonElement(valueSerializer, newValue)
      changePropertyText(
        documentEntity = documentEntity,
        key = key.key,
        newValue = element,
        oldValue = oldValue,
        valueSerializer = valueSerializer,
        afterChangeFn = {
          commitNewValue(documentEntity, newValue, key)
        }
      )
    }
    catch (e: SerializationException) {
      log.warn { "The settings property ${key.key} has not been changed. Failed to encode $newValue to JsonElement with serializer $valueSerializer: $e" }
    }
  }

  /**
   * Edits the text in one change, then saves. oldValue and valueSerializer may be null, as in
   * forceChangeProperty.
   */
  private suspend fun <T> changePropertyText(
    documentEntity: DocumentEntity,
    key: String,
    oldValue: T?,
    valueSerializer: KSerializer<T>?,
    newValue: JsonElement,
    afterChangeFn: ChangeScope.() -> Unit,
  ) {
    // The indent options are read before the change starts and passed into its closure.
    val indentOptions = documentEntity.getJsonIndentOptions()
    change(
      JsonSettingsChangerChangePropertyTextClosure2(
        documentEntity, this, key, newValue, indentOptions, afterChangeFn, valueSerializer, oldValue
      )
    )
    // The save only happens when the document has a file entity; otherwise the edit stays in the
    // document alone.
    documentEntity.getDocumentFileEntity()?.let {
      documentEntity.plainSaveFile(it, OpenMode.Create, true)
    }
  }

  /** [resolveEmptyFile] with the change scope given as the first argument. */
  @JvmName("resolveEmptyFileIn")
  internal fun resolveEmptyFile(
    changeScope: ChangeScope,
    documentEntity: DocumentEntity,
    key: String,
    value: JsonElement,
    indentOptions: JsonIndentOptions,
  ) = changeScope.resolveEmptyFile(documentEntity, key, value, indentOptions)

  /**
   * Only a document that is empty or all whitespace is filled, for example "  \n". The code parses
   * "{}" and hands its object node, with the key, value and indent options, to the mutation
   * closure.
   */
  internal fun ChangeScope.resolveEmptyFile(
    documentEntity: DocumentEntity,
    key: String,
    value: JsonElement,
    indentOptions: JsonIndentOptions,
  ) {
    val documentText = documentEntity.text.view().charSequence()
    when {
      // a blank document is replaced by a fresh JSON object holding the property
      documentText.all { character -> character.isWhitespace() } -> {
        val tmpTree = jsonParser.parse(Text.fromString("{}"), cancellationToken = CancellationToken.NonCancellable)
        // The object node under the AST root; the mutation builds on this node.
        val root = (tmpTree as IntellijMarkersAST).root().firstChild()!!

        documentEntity.mutate(this, JsonSettingsChangerResolveEmptyFileClosure2(documentEntity, root, key, value, indentOptions))
      }
      else -> {
        // Text that is not blank is left as it is; the user gets an error notification instead.
        log.warn { "Settings file is an incorrect JSON object" }
        createSettingsNotification(
          "Settings error",
          "Setting file content should be a correct JSON object. It should be fixed manually.",
          SettingsNotificationType.ERROR,
        )
      }
    }
  }

  override suspend fun <T : Any> changeLocal(
    key: SettingsKey<T>,
    newValue: T,
  ) {
    // The file is obtained or created before the document is opened for the edit.
    val settingsFileAddress = getOrCreateFrontendSettingsFile()
    settingsFileAddress.openTextDocument(JsonSettingsChangerChangeLocalClosure2(this, key, newValue))
  }

  override suspend fun <T : Any> changeInDocument(
    document: DocumentEntity,
    key: SettingsKey<T>,
    newValue: T,
  ) {
    // The old value is the one the document's text holds (none when it holds no such property), not
    // the value that applies at its address, which another file may give, nor the one its settings
    // file holds: that file reads the text again only after a change, and reads no document just
    // opened yet, so it lacks the value a key typed just before wrote.
    val oldValue = runCatching { settingsJson.decodeFromJsonElement(key.kSerializer, parseJsonSettingsToJsonElement(document.text.toString()).getValue(key.key)) }.getOrNull()
    // oldValue is null when the text does not parse, lacks the key, or holds a value the key's
    // serializer cannot decode, because runCatching turns every such failure into null.
    changePropertyGeneric(this, document, key, oldValue, newValue)
  }

  /**
   * Writes a ready JsonElement with no old value and no serializer, and uses its own callback
   * instead of commitNewValue.
   */
  internal suspend fun forceChangeProperty(documentEntity: DocumentEntity, key: SettingsKey<*>, newValue: JsonElement) {
    // serialization errors are not handled here
    changePropertyText<Any>(
      documentEntity = documentEntity,
      key = key.key,
      newValue = newValue,
      oldValue = null,
      valueSerializer = null,
      afterChangeFn = JsonSettingsChangerForceChangePropertyClosure2,
    )
  }

  /**
   * Runs inside the change scope. If no SharedSettingsFile maps to this document, it returns
   * without doing anything, and the text edit still stands.
   */
  private fun <T> ChangeScope.commitNewValue(document: DocumentEntity, newValue: T, key: SettingsKey<*>) {
    val file = SharedSettingsFile.all().firstOrNull { getDocument(it) == document } ?: return
    @Suppress("UNCHECKED_CAST")
    val kSerializer = key.kSerializer as KSerializer<T>
    // A null result from serialize skips the commit.
    val serializedValue = serialize(newValue, kSerializer, Json) ?: return
    maybeShared(file, JsonSettingsChangerCommitNewValueClosure(key, file, serializedValue))
  }

  /**
   * ensures that settings property is initialized in target document
  * */
  override suspend fun <T : Any> findOrInitializeInDocument(
    documentEntity: DocumentEntity,
    settingsKey: SettingsKey<T>,
    defaultValue: T,
  ): Long? {
    // Unlike changePropertyTextAndCommit, this method does not catch an encoding failure here, so
    // the exception reaches the caller.
    val newValueJson = Json.encodeToJsonElement(settingsKey.kSerializer, defaultValue)
    val key = settingsKey.key
    val indentOptions: JsonIndentOptions = documentEntity.getJsonIndentOptions()

    // The id comes from the change's closure and may be null.
    val initializerId: Long? = change(
      JsonSettingsChangerFindOrInitializeInDocumentClosure2(documentEntity, this, key, newValueJson, indentOptions)
    )

    return initializerId
  }
}

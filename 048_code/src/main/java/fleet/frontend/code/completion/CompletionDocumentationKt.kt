/*
 * Starts the documentation watchers for completion sessions and holds two kinds of helpers. One
 * fetches documentation for an item from the editor's CompletionApi services. The others store the
 * show-documentation setting in global LocalStorage as JSON text.
 */
package fleet.frontend.code.completion

import fleet.api.FileDescriptor
import fleet.common.document.EditorEntity
import fleet.common.services.services
import fleet.dock.api.LocalStorage
import fleet.dock.api.LocalStorageKey
import fleet.dock.api.getString
import fleet.dock.api.putString
import fleet.kernel.launchOnEachEntity
import fleet.kernel.withEntities
import fleet.protocol.code.completion.CompletionApi
import fleet.protocol.code.completion.CompletionItem
import fleet.rpc.client.durable
import fleet.rpc.core.retry
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import kotlin.coroutines.coroutineContext

/**
 * The default is the JSON text "false", so the setting reads as off when nothing is stored.
 */
private val localStorageKey = LocalStorageKey<String>("completion.show.documentation", "false")

suspend fun completionDocumentationProvider() {
  // Runs the durable-wrapped closure for each CompletionSessionSelectedItemObserver entity.
  launchOnEachEntity(CompletionSessionSelectedItemObserver) {
    durable(CompletionDocumentationCompletionDocumentationProviderClosure2x1(it))
  }
}

internal suspend fun fetchDocumentation(editor: EditorEntity, file: FileDescriptor.Document, item: CompletionItem): String {
  val services = services(CompletionApi, editor)
  val providers = services.map { it.provider }.toTypedArray()
  // The services' provider entities are passed to withEntities, and a null result from the block
  // falls back to the literal "No documentation".
  return withEntities(*providers) {
    retry(CompletionDocumentationFetchDocumentationClosure2x1(services, file, item))
  } ?: "No documentation"
}

suspend fun showDocumentation(): Boolean {
  val key = coroutineContext[LocalStorage]?.run {
    global?.let { getString(it, localStorageKey) }
  }
  // The stored text "true" decodes to true. With no LocalStorage in the context or no global
  // store, the result is false.
  return key?.let { Json.decodeFromString<Boolean>(it) } ?: false
}

suspend fun setShowDocumentation(value: Boolean) {
  // Without LocalStorage or a global store, the value is silently not saved.
  coroutineContext[LocalStorage]?.run {
    global?.let { putString(it, localStorageKey, Json.encodeToString(Boolean.serializer(), value)) }
  }
}

/*
 * Shows documentation for the selected completion item and stores whether that documentation
 * should be shown. For each selected-item observer entity, the provider tracks the session, the
 * session's documentation flag and the selected item, and passes each value to a collector object.
 * `fetchDocumentation` asks every completion service bound to the editor for text. The show flag
 * is saved in global local storage as JSON text.
 */
package fleet.frontend.code.completion

import fleet.api.FileDescriptor
import fleet.common.document.EditorEntity
import fleet.common.services.services
import fleet.common.topology.Service
import fleet.dock.api.LocalStorage
import fleet.dock.api.LocalStorageKey
import fleet.dock.api.getString
import fleet.dock.api.putString
import fleet.kernel.launchOnEachEntity
import fleet.kernel.rete.collectLatest
import fleet.kernel.rete.query
import fleet.kernel.withEntities
import fleet.protocol.code.completion.CompletionApi
import fleet.protocol.code.completion.CompletionItem
import fleet.rpc.core.retry
import kotlin.coroutines.coroutineContext
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json

/**
 * The default is the JSON text "false", matching what `showDocumentation` decodes.
 */
private val localStorageKey = LocalStorageKey("completion.show.documentation", "false")

suspend fun completionDocumentationProvider() {
  CompletionSessionSelectedItemObserver.launchOnEachEntity {
    val query = query {
      // All three values are read in a single query, so a change to any one of them produces a new
      // triple.
      Triple(it.completionSession, it.completionSession.showDocumentation, it.selectedItem)
    }
    query.collectLatest(CompletionDocumentationCompletionDocumentationProviderClosure2x2())
  }
}

internal suspend fun fetchDocumentation(
  editor: EditorEntity,
  file: FileDescriptor.Document,
  item: CompletionItem,
): String {
  val services = services(CompletionApi, editor)
  // The services' provider entities are passed to `withEntities`, and the fetch runs inside it
  // with `retry`. A null result falls back to the literal "No documentation".
  return withEntities(
    *services.map(Service<CompletionApi>::provider).toTypedArray()
  ) {
    retry(CompletionDocumentationFetchDocumentationClosure2x1(services, file, item))
  } ?: "No documentation"
}

suspend fun showDocumentation(): Boolean {
  // If the context has no `LocalStorage`, or nothing is stored under the key, this returns false.
  return coroutineContext[LocalStorage]?.global?.getString(localStorageKey)?.let {
    Json.decodeFromString<Boolean>(it)
  } ?: false
}

suspend fun setShowDocumentation(value: Boolean) {
  // Without `LocalStorage` in the context, nothing is written.
  coroutineContext[LocalStorage]?.global?.putString(localStorageKey, Json.encodeToString(Boolean.serializer(), value))
}

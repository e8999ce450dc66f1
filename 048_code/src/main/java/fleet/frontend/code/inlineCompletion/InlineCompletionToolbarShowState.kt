/*
 * Holds a show counter for the inline completion toolbar that is stored as JSON in local storage
 * under a fixed key.
 */
package fleet.frontend.code.inlineCompletion

import fleet.dock.api.LocalStorageKey
import fleet.dock.connectors.localStorage.JsonKey
import kotlinx.serialization.Serializable

@Serializable
internal data class InlineCompletionToolbarShowState(val showCount: Int) {
  companion object {
    const val MaxShowCount = 3
    /**
     * Pairs the storage key with the generated serializer, so the state is read and written as
     * JSON.
     */
    val key: JsonKey<InlineCompletionToolbarShowState> =
      JsonKey(LocalStorageKey("inline-completion-toolbar-show-state/v2","0"), serializer())
  }
}

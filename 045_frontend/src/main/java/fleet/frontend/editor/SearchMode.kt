/*
 * Marks whether search only finds or also replaces, serializable with kotlinx.serialization.
 */
package fleet.frontend.editor

import kotlinx.serialization.Serializable

@Serializable
enum class SearchMode {
  FIND,
  REPLACE
}

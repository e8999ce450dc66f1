/*
 * Serializable text search state: the query, a nullable replacement string, the search mode, and a
 * flag for showing a close button.
 */
package fleet.frontend.places

import fleet.frontend.editor.SearchMode
import fleet.frontend.editor.TextSearchQuery

import kotlinx.serialization.Serializable

@Serializable
data class TextSearchLocation(
  val query: TextSearchQuery,
  val replacement: String?,
  val searchMode: SearchMode,
  val hasCloseButton: Boolean,
)

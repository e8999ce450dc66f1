/*
 * Holds the settings of a text search as one serializable value; every field has a default, so an
 * empty query can be built.
 */
package fleet.frontend.editor

import fleet.api.FileAddress
import kotlinx.serialization.Serializable

@Serializable
data class TextSearchQuery(
  val text: String = "",
  val caseSensitive: Boolean = false,
  val words: Boolean = false,
  val regex: Boolean = false,

  val order: Int = 0,

  val limit: Int = 100,
  val rootDirectory: FileAddress? = null,

  val path: String = "",
  val mask: String = "",
)

package fleet.api.workspace.document

import kotlinx.serialization.Serializable

/** The kind of a document's content as a media type, such as `text/json`. */
@Serializable
data class MediaType(val mainType: String, val subType: String) {
  override fun toString(): String = "$mainType/$subType"

  /** The text shown for this media type, such as `text/json`. */
  fun presentation(): String = toString()
}

/** The language a document is written in, by name (`Json`, `Go`, …). */
@Serializable
data class LanguageId(val name: String) {
  override fun toString(): String = name
}

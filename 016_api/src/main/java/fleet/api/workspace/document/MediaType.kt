package fleet.api.workspace.document

import kotlinx.serialization.Serializable

/**
 * The kind of a document's content as a media type, such as `text/json`; [syntax] names the syntax the content is
 * written in when the subtype is a dialect of it (`text/docker-compose+yml`).
 */
@Serializable
data class MediaType(val mainType: String, val subType: String, val syntax: String? = null) {
  override fun toString(): String = "$mainType/$subType" + (syntax?.let { "+$it" } ?: "")

  /** The media type of the underlying syntax (`text/yml` for `text/docker-compose+yml`); itself when it has none. */
  val syntaxMediaType: MediaType
    get() = syntax?.let { MediaType(mainType, it) } ?: this

  /** The text shown for this media type, such as `text/json`. */
  fun presentation(): String = toString()

  companion object {
    /** Parses `main/sub` or `main/sub+syntax`; null when [mediaType] has no `/` or an empty part. */
    fun get(mediaType: String): MediaType? {
      val mainType = mediaType.substringBefore('/', "")
      val rest = mediaType.substringAfter('/', "")
      val subType = rest.substringBefore('+')
      val syntax = rest.substringAfter('+', "").ifEmpty { null }
      return if (mainType.isEmpty() || subType.isEmpty()) null else MediaType(mainType, subType, syntax)
    }
  }
}

/** The language a document is written in, by name (`Json`, `Go`, …). */
@Serializable
data class LanguageId(val name: String) {
  override fun toString(): String = name
}

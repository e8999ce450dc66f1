package fleet.common.document.extensions

/** Suggests a file name for a document from its text. */
interface FileNameSuggester {
  /** A file name for [text], or null when there is none to suggest. */
  suspend fun suggest(text: String): String?
}

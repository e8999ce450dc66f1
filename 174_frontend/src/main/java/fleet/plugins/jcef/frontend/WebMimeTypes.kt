/*
 * Maps file extensions to MIME types from a bundled CSV resource, which is loaded once on first
 * lookup. Extensions not found fall back to the octet-stream default.
 */
package fleet.plugins.jcef.frontend

object WebMimeTypes {
  private val mimeTypes by lazy {
    loadMimeTypeMap()
  }

  const val DefaultType = "application/octet-stream"
  const val PlainText = "text/plain"
  const val Html = "text/html"
  const val JavaScript = "text/javascript"
  const val Css = "text/css"

  internal fun loadMimeTypeMap(): Map<String, String> {
    return buildMap(1100) {
      val stream = WebMimeTypes::class.java.getResourceAsStream("/mime-types.csv")
                   ?: error("Failed to obtain types list")
      stream.bufferedReader().use {
        it.lineSequence().forEach { line ->
          if (line.isBlank()) return@forEach
          // each line is "<extension>,<mime type>"
          val list = line.split(',', limit = 2)
          // The limit of 2 keeps any later commas inside the type. A duplicate extension keeps the
          // value from its last line.
          put(list[0], list[1])
        }
      }
    }
  }

  fun detectOrNull(extension: String): String? {
    return mimeTypes[extension]
  }

  fun detect(extension: String): String {
    return detectOrNull(extension) ?: DefaultType
  }
}

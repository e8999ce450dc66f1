package fleet.plugins.emmet.frontend

import fleet.api.workspace.document.MediaType

internal object SupportedMediaTypes {
  private val CSS = MediaType("text", "css")
  private val SCSS = MediaType("text", "scss")
  private val LESS = MediaType("text", "less")

  fun MediaType.isStyleSheet(): Boolean = when (this) {
    CSS, SCSS, LESS -> true
    else -> false
  }

  private val HTML = MediaType("text", "html")
  private val XML = MediaType("text", "xml")
  private val JSX = MediaType("text", "jsx")
  private val TSX = MediaType("text", "tsx")
  private val PHP = MediaType("text", "php")
  private val VUE = MediaType("text", "vue")
  private val SVELTE = MediaType("text", "svelte")

  fun MediaType.isEmmetSupported(): Boolean = when (this) {
    HTML, XML, JSX, TSX, PHP, VUE, SVELTE -> true
    else -> isStyleSheet()
  }

  /**
   * The same checks with the media type passed as an argument, for callers that hold
   * SupportedMediaTypes as a plain object (a function reference or a qualified call).
   */
  @JvmName("isStyleSheetOf")
  fun isStyleSheet(mediaType: MediaType): Boolean = mediaType.isStyleSheet()

  @JvmName("isEmmetSupportedOf")
  fun isEmmetSupported(mediaType: MediaType): Boolean = mediaType.isEmmetSupported()
}

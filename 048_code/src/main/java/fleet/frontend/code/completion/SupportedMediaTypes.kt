/*
 * Lists text media types whose completion removes preselection, exposed as a MediaType extension
 * inside this object.
 */
package fleet.frontend.code.completion

import fleet.api.workspace.document.MediaType

internal object SupportedMediaTypes {
  /**
   * Only the seven constants below return true. The getter runs on access, so the later-declared
   * constants are already set.
   */
  val MediaType.removePreselection: Boolean get() = (
    this == CSS ||
    this == SCSS ||
    this == LESS ||
    this == HTML ||
    this == XML ||
    this == JSX ||
    this == MD
  )
  private val CSS = MediaType("text", "css")
  private val SCSS = MediaType("text", "scss")
  private val LESS = MediaType("text", "less")
  private val HTML = MediaType("text", "html")
  private val XML = MediaType("text", "xml")
  private val JSX = MediaType("text", "jsx")
  private val MD = MediaType("text", "x-markdown")
}

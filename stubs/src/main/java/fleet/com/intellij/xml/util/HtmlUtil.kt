// Stands in for the HTML helpers of the maker's platform.
package fleet.com.intellij.xml.util

object HtmlUtil {
  private val SINGLE_TAGS = setOf(
    "area", "base", "basefont", "br", "col", "embed", "frame", "hr", "meta", "img", "input", "isindex",
    "link", "param", "source", "track", "wbr", "keygen",
  )

  /** Whether [tagName] is an HTML element that never has a closing tag (like `br`). */
  @JvmStatic
  fun isSingleHtmlTag(tagName: String, caseSensitive: Boolean): Boolean =
    (if (caseSensitive) tagName else tagName.lowercase()) in SINGLE_TAGS
}

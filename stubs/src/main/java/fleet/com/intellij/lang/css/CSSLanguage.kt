// Stands in for the CSSLanguage descriptor of the maker's language support.
package fleet.com.intellij.lang.css

import fleet.com.intellij.lang.Language

object CSSLanguage : Language("CSS", "text/css") {
  val INSTANCE: CSSLanguage get() = this
}

// Stands in for the LESSLanguage descriptor of the maker's language support.
package fleet.org.jetbrains.plugins.less

import fleet.com.intellij.lang.Language
import fleet.com.intellij.lang.css.CSSLanguage

object LESSLanguage : Language("LESS", "text/x-less", baseLanguage = CSSLanguage) {
  val INSTANCE: LESSLanguage get() = this
}

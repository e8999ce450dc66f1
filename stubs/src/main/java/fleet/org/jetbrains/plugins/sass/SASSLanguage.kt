// Stands in for the SASSLanguage descriptor of the maker's language support.
package fleet.org.jetbrains.plugins.sass

import fleet.com.intellij.lang.Language
import fleet.com.intellij.lang.css.CSSLanguage

object SASSLanguage : Language("SASS", "text/x-sass", baseLanguage = CSSLanguage) {
  val INSTANCE: SASSLanguage get() = this
}

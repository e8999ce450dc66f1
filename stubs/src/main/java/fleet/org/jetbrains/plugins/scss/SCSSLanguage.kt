// Stands in for the SCSSLanguage descriptor of the maker's language support.
package fleet.org.jetbrains.plugins.scss

import fleet.com.intellij.lang.Language
import fleet.com.intellij.lang.css.CSSLanguage

object SCSSLanguage : Language("SCSS", "text/x-scss", baseLanguage = CSSLanguage) {
  val INSTANCE: SCSSLanguage get() = this
}

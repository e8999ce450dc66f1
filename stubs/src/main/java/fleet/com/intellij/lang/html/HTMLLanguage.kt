// Stands in for the HTMLLanguage descriptor of the maker's language support.
package fleet.com.intellij.lang.html

import fleet.com.intellij.lang.Language

object HTMLLanguage : Language("HTML") {
  val INSTANCE: HTMLLanguage get() = this
}

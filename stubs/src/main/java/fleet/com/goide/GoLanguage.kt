// Stands in for the GoLanguage descriptor of the maker's language support.
package fleet.com.goide

import fleet.com.intellij.lang.Language

object GoLanguage : Language("go", "text/x-go") {
  val INSTANCE: GoLanguage get() = this
}

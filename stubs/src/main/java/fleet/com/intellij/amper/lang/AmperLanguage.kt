// Stands in for the AmperLanguage descriptor of the maker's language support.
package fleet.com.intellij.amper.lang

import fleet.com.intellij.lang.Language

object AmperLanguage : Language("Amper", "text/x-amper") {
  val INSTANCE: AmperLanguage get() = this
}

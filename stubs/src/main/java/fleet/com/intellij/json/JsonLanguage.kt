// Stands in for the JsonLanguage descriptor of the maker's language support.
package fleet.com.intellij.json

import fleet.com.intellij.lang.Language

object JsonLanguage : Language("Json") {
  val INSTANCE: JsonLanguage get() = this
}

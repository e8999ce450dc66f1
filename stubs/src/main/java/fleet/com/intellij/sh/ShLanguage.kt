// Stands in for the ShLanguage descriptor of the maker's language support.
package fleet.com.intellij.sh

import fleet.com.intellij.lang.Language

object ShLanguage : Language("Sh") {
  val INSTANCE: ShLanguage get() = this
}

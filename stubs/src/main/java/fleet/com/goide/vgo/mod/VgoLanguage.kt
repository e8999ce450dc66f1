// Stands in for the VgoLanguage descriptor of the maker's language support.
package fleet.com.goide.vgo.mod

import fleet.com.intellij.lang.Language

object VgoLanguage : Language("Vgo") {
  val INSTANCE: VgoLanguage get() = this
}

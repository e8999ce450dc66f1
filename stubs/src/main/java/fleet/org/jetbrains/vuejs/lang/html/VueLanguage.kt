// Stands in for the VueLanguage descriptor of the maker's language support.
package fleet.org.jetbrains.vuejs.lang.html

import fleet.com.intellij.lang.Language

object VueLanguage : Language("Vue") {
  val INSTANCE: VueLanguage get() = this
}

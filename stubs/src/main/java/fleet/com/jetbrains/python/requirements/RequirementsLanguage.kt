// Stands in for the RequirementsLanguage descriptor of the maker's language support.
package fleet.com.jetbrains.python.requirements

import fleet.com.intellij.lang.Language

object RequirementsLanguage : Language("Requirements", "text/x-requirements") {
  val INSTANCE: RequirementsLanguage get() = this
}

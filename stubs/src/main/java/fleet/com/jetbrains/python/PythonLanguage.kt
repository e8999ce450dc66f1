// Stands in for the PythonLanguage descriptor of the maker's language support.
package fleet.com.jetbrains.python

import fleet.com.intellij.lang.Language

object PythonLanguage : Language("Python") {
  val INSTANCE: PythonLanguage get() = this
}

// Stands in for the GroovyLanguage descriptor of the maker's language support.
package fleet.org.jetbrains.plugins.groovy

import fleet.com.intellij.lang.Language

object GroovyLanguage : Language("Groovy", "text/x-groovy") {
  val INSTANCE: GroovyLanguage get() = this
}

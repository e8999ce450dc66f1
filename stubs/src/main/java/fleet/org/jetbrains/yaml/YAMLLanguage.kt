// Stands in for the YAMLLanguage descriptor of the maker's language support.
package fleet.org.jetbrains.yaml

import fleet.com.intellij.lang.Language

object YAMLLanguage : Language("yaml", "application/x-yaml") {
  val INSTANCE: YAMLLanguage get() = this
}

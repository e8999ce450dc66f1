// Stands in for the XMLLanguage descriptor of the maker's language support.
package fleet.com.intellij.lang.xml

import fleet.com.intellij.lang.Language

object XMLLanguage : Language("XML") {
  val INSTANCE: XMLLanguage get() = this
}

// Stands in for the JavaLanguage descriptor of the maker's language support.
package fleet.com.intellij.lang.java

import fleet.com.intellij.lang.Language

object JavaLanguage : Language("JAVA", "text/x-java") {
  val INSTANCE: JavaLanguage get() = this
}

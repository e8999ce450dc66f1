// Stands in for the PhpLanguage descriptor of the maker's language support.
package fleet.com.jetbrains.php.lang

import fleet.com.intellij.lang.Language

object PhpLanguage : Language("PHP", "text/x-php") {
  val INSTANCE: PhpLanguage get() = this
}

// Stands in for the JavaScript dialect descriptor of the maker's JavaScript support.
package fleet.com.intellij.lang.javascript

import fleet.com.intellij.lang.Language

open class JSLanguageDialect(id: String, vararg mimeTypes: String, baseLanguage: Language? = null) :
  Language(id, *mimeTypes, baseLanguage = baseLanguage)

object JavascriptLanguage : JSLanguageDialect("JavaScript", "text/javascript", "application/javascript") {
  val INSTANCE: JavascriptLanguage get() = this
}

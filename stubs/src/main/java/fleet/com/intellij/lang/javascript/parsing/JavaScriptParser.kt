// Stands in for the JavaScript parser of the maker's JavaScript support; no part holds it.
package fleet.com.intellij.lang.javascript.parsing

import fleet.com.intellij.lang.PsiBuilder
import fleet.com.intellij.lang.javascript.JSLanguageDialect
import fleet.com.intellij.lang.javascript.JavascriptLanguage

/** A plain stand-in: it takes the rest of the input into one node of the root type. */
open class JavaScriptParser(val dialect: JSLanguageDialect, val builder: PsiBuilder) {
  constructor(builder: PsiBuilder) : this(JavascriptLanguage, builder)

  open fun parseJS(root: fleet.com.intellij.psi.tree.IElementType) {
    val marker = builder.mark()
    while (!builder.eof()) builder.advanceLexer()
    marker.done(root)
  }
}

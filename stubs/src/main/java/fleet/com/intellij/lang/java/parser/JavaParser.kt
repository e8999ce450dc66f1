// Stands in for the Java parser of the maker's language support; no part holds it, so its parsers mark plain nodes.
package fleet.com.intellij.lang.java.parser

import fleet.com.intellij.lang.PsiBuilder
import fleet.com.intellij.lang.java.JavaLanguage
import fleet.com.intellij.psi.tree.IElementType

class JavaParser {
  /** Takes all the input into one node of [type]. */
  class PlainRuleParser(private val type: IElementType) {
    fun parse(builder: PsiBuilder) {
      if (builder.eof()) return
      val marker = builder.mark()
      while (!builder.eof()) builder.advanceLexer()
      marker.done(type)
    }
  }

  val fileParser: PlainRuleParser = PlainRuleParser(IElementType("java.CODE", JavaLanguage, false))
  val expressionParser: PlainRuleParser = PlainRuleParser(IElementType("java.EXPRESSION", JavaLanguage, false))

  companion object {
    @JvmField
    val INSTANCE: JavaParser = JavaParser()
  }
}

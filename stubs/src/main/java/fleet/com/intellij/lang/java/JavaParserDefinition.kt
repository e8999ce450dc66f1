// Stands in for the Java parser definition of the maker's language support; no part holds its lexer or parser.
package fleet.com.intellij.lang.java

import fleet.com.intellij.lang.PlainParserDefinition
import fleet.com.intellij.lexer.Lexer
import fleet.com.intellij.lexer.PlainTextLexer
import fleet.com.intellij.pom.java.LanguageLevel
import fleet.com.intellij.psi.tree.IElementType
import fleet.com.intellij.psi.tree.IFileElementType

open class JavaParserDefinition : PlainParserDefinition(JavaLanguage) {
  override val fileNodeType: IFileElementType get() = JAVA_FILE

  companion object {
    @JvmField
    val JAVA_FILE: IFileElementType = IFileElementType("java.FILE", JavaLanguage)

    private val TEXT = IElementType("java text", JavaLanguage, false)

    @JvmStatic
    fun createLexer(level: LanguageLevel): Lexer = PlainTextLexer(TEXT)
  }
}

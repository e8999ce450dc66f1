/*
 * Parses one Java expression at the JDK_18 language level and wraps what the expression parser
 * consumes in a single dummy root node.
 */
package fleet.language.java

import fleet.com.intellij.lang.PsiBuilder
import fleet.com.intellij.lang.java.parser.BasicJavaParserUtil
import fleet.com.intellij.lang.java.parser.JavaParser
import fleet.com.intellij.pom.java.LanguageLevel
import fleet.com.intellij.psi.java.impl.source.tree.JavaElementType
import fleet.lang.intellij.common.PsiParser

internal class JavaExpressionParser : PsiParser {
  override fun parse(builder: PsiBuilder) {
    // The level is set on the builder before any parsing so that the expression parser reads it.
    BasicJavaParserUtil.setLanguageLevel(builder, LanguageLevel.JDK_18)
    val root = builder.mark()

    JavaParser.INSTANCE.expressionParser.parse(builder)

    root.done(JavaElementType.BASIC_DUMMY_ELEMENT)
  }
}

/*
 * Parses Java source into a single tree rooted at a JAVA_FILE node, fixing the language level
 * before any parsing.
 */
package fleet.language.java

import fleet.com.intellij.lang.PsiBuilder
import fleet.com.intellij.lang.java.JavaParserDefinition
import fleet.com.intellij.lang.java.parser.BasicJavaParserUtil
import fleet.com.intellij.lang.java.parser.JavaParser
import fleet.com.intellij.pom.java.LanguageLevel
import fleet.lang.intellij.common.PsiParser

internal class JavaChameleonParser : PsiParser {
  override fun parse(builder: PsiBuilder) {
    // The level must be on the builder before the file parser runs, because parsing decisions read
    // it.
    BasicJavaParserUtil.setLanguageLevel(builder, LanguageLevel.JDK_18)
    // Opened before and closed after the file parser, so every node it produces becomes a child of
    // the root.
    val rootMarker = builder.mark()
    JavaParser.INSTANCE.fileParser.parse(builder)
    rootMarker.done(JavaParserDefinition.JAVA_FILE)
  }
}

/*
 * Marks every MarkerPsiBuilder it receives with the fixed language level JDK_18 through
 * BasicJavaParserUtil, whatever the builder holds.
 */
package fleet.language.java

import fleet.com.intellij.lang.java.parser.BasicJavaParserUtil
import fleet.com.intellij.pom.java.LanguageLevel
import fleet.com.jetbrains.lang.parsing.builder.MarkerPsiBuilder

internal object JavaPluginLoadClosure2 : (MarkerPsiBuilder) -> Unit {
    override fun invoke(it: MarkerPsiBuilder) {
        BasicJavaParserUtil.setLanguageLevel(it, LanguageLevel.JDK_18)
    }
}

// Stands in for the Java parser settings of the maker's language support.
package fleet.com.intellij.lang.java.parser

import fleet.com.intellij.lang.PsiBuilder
import fleet.com.intellij.pom.java.LanguageLevel

object BasicJavaParserUtil {
  private val LEVEL_KEY = Any()

  /** Records on [builder] the language level its parse follows. */
  @JvmStatic
  fun setLanguageLevel(builder: PsiBuilder, level: LanguageLevel) = builder.putUserData(LEVEL_KEY, level)

  @JvmStatic
  fun getLanguageLevel(builder: PsiBuilder): LanguageLevel = builder.getUserData(LEVEL_KEY) ?: LanguageLevel.JDK_18
}

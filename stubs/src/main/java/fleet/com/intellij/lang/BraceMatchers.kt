// Stands in for the brace matcher registry of the maker's platform.
package fleet.com.intellij.lang

import java.util.concurrent.ConcurrentHashMap

/** Brace matchers by language. */
object BraceMatchers {
  private val matchers = ConcurrentHashMap<Language, Any>()

  @JvmStatic
  fun register(language: Language, matcher: Any) { matchers[language] = matcher }

  @JvmStatic
  fun forLanguage(language: Language): Any? = generateSequence(language) { it.baseLanguage }.firstNotNullOfOrNull { matchers[it] }
}

package fleet.frontend.code.rename.ui

import com.intellij.openapi.util.text.Strings

/**
 * Only a count of exactly 1 keeps the word singular, so zero is pluralized too.
 */
internal fun maybePluralize(word: String, count: Int): String {
  return when (count) {
    1 -> word
    else -> Strings.pluralize(word)
  }
}

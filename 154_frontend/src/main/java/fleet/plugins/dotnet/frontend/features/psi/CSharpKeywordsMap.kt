/*
 * Builds a keyword-text-to-token-type lookup once, at object initialization, and answers keyword
 * queries for a slice of a buffer.
 */
package fleet.plugins.dotnet.frontend.features.psi

import fleet.com.intellij.psi.tree.IElementType
import fleet.com.intellij.util.containers.CollectionFactory

object CSharpKeywordsMap {
  private val ourKeywordMap: MutableMap<CharSequence, IElementType>

  init {
    val keywordMap = CollectionFactory.createCharSequenceMap<IElementType>(true)
    for (type in CSharpTokenType.KEYWORDS.types) {
      // Only CSharpKeywordTokenNodeType members of KEYWORDS are indexed, and other types are
      // skipped.
      if (type is CSharpKeywordTokenNodeType) {
        val name = type.text
        // A later type with the same text replaces an earlier one.
        keywordMap[name] = type
      }
    }
    ourKeywordMap = keywordMap
  }

  @JvmStatic
  fun findKeyword(buffer: CharSequence, start: Int, end: Int): IElementType? {
    // start is inclusive and end exclusive, so for "var x" with start 0 and end 3 the key is
    // "var". No match returns null.
    val k = buffer.subSequence(start, end)
    return ourKeywordMap[k]
  }
}

/*
 * Builds a literal matcher for the query: highlighting marks its first substring occurrence, while
 * ranking needs it as a whole token.
 */
package fleet.plugins.keymap.frontend

import fleet.compose.theme.text.TextMatching

internal object KeymapTabEntityKeymapViewSpeedSearchOptionsClosure2x1 : (TextMatching, String) -> TextMatching.Matcher {
  override fun invoke(matching: TextMatching, query: String): TextMatching.Matcher {
    return object : TextMatching.Matcher {
      /**
       * Query "Ct" in "Ctrl A" gives the range 0 to 2; text without the query gives null.
       */
      override fun matchedRanges(text: String): List<TextMatching.Range>? {
        return text.indexOf(query).let { index ->
          if (index == -1) null
          else listOf(TextMatching.Range(index, index + query.length))
        }
      }

      /**
       * Lines split on newlines and tokens on single spaces, so "Ctrl A" ranks 1 for query "A" but
       * Int.MIN_VALUE for "Ct".
       */
      override fun matchingDegree(text: String): Int {
        return if (text.split("\n")
            .any { binding ->
              binding.split(" ")
                .contains(query)
            }
        ) 1
        else Int.MIN_VALUE
      }
    }
  }
}

/*
 * Builds text matchers from a typed prefix. createMatcher uses a word-prefix matcher when the
 * prefix contains a space and a case-insensitive minuscule matcher otherwise. toMatcher adapts a
 * MinusculeMatcher to TextMatching.Matcher.
 */
package fleet.frontend.ui

import com.intellij.psi.codeStyle.MinusculeMatcher
import com.intellij.psi.codeStyle.NameUtil
import com.intellij.psi.codeStyle.WordPrefixMatcher
import com.intellij.util.text.Matcher

import fleet.compose.theme.text.TextMatching

fun MinusculeMatcher.toMatcher(): TextMatching.Matcher {
    val matcher = this
    return object : TextMatching.Matcher {
        override fun matchedRanges(text: String): List<TextMatching.Range>? {
            // A null from matchingFragments stays null; otherwise each fragment's start and end
            // offsets become one Range.
            return matcher.matchingFragments(text)?.map { TextMatching.Range(it.startOffset, it.endOffset) }
        }

        override fun matchingDegree(text: String): Int {
            return matcher.matchingDegree(text)
        }

    }
}

fun createMatcher(prefix: String, fuzzy: Boolean, typoTolerant: Boolean): Matcher {
    // Any space, even a trailing one, switches to word-prefix matching, and the fuzzy and
    // typoTolerant flags are then ignored.
    return if (prefix.contains(" ")) {
        WordPrefixMatcher(prefix)
    }
    else {
        createMinusculeMatcher(prefix, fuzzy, typoTolerant)
    }
}

fun createMinusculeMatcher(prefix: String, fuzzy: Boolean, typoTolerant: Boolean = false): MinusculeMatcher {
    // Fuzzy mode lowercases the prefix and puts a wildcard around every character: "Ab" splits
    // into "", "a", "b", "" and joins as "*a*b*". Otherwise a single leading "*" lets the match
    // start anywhere.
    var matcherBuilder = (if (fuzzy) {
        NameUtil.buildMatcher(prefix
                                  .lowercase()
                                  .split("")
                                  .joinToString("*")
        )
    }
    else NameUtil.buildMatcher("*" + prefix)
        )
        .withCaseSensitivity(NameUtil.MatchingCaseSensitivity.NONE)
    if (typoTolerant) matcherBuilder = matcherBuilder.typoTolerant()
    return matcherBuilder.build()
}

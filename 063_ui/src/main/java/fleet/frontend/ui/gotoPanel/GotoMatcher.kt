package fleet.frontend.ui.gotoPanel

import com.intellij.psi.codeStyle.MinusculeMatcher
import fleet.compose.theme.text.TextMatching
import fleet.frontend.ui.createMatcher
import fleet.frontend.ui.createMinusculeMatcher
import fleet.frontend.ui.toMatcher

data class GotoMatcher(
    val query: String,
    val fuzzy: Boolean = false,
    val typoTolerant: Boolean = false,
) {

    /**
     * Lazy so it reads matcher after its initializer runs; an eager property declared above
     * matcher would see null. It reuses matcher when that already supports highlighting.
     */
    private val highlightingMatcher by lazy {
        if (matcher is MinusculeMatcher) matcher else createMinusculeMatcher(query, fuzzy, typoTolerant)
    }

    private val matcher = createMatcher(query, fuzzy, typoTolerant)


    fun toMatcher(): TextMatching.Matcher = highlightingMatcher.toMatcher()

    /**
     * Ranking and highlighting share the minuscule matcher, while plain filtering uses matcher,
     * which may be a different kind.
     */
    fun matchingDegree(s: String): Int = highlightingMatcher.matchingDegree(s)
    fun matches(s: String): Boolean = matcher.matches(s)

    /** How [s] matches the query: its rank ([degree], as [matchingDegree]) and the matched [ranges] to highlight. */
    data class Match(val degree: Int, val ranges: List<TextMatching.Range>)

    /** The match of [s], or null when [s] does not match the query. */
    fun match(s: String): Match? {
        if (!matches(s)) return null
        val ranges = toMatcher().matchedRanges(s) ?: return null
        return Match(matchingDegree(s), ranges)
    }
}

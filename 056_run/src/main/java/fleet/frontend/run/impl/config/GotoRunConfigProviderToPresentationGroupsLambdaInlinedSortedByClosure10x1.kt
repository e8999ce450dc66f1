package fleet.frontend.run.impl.config

import kotlin.comparisons.compareValues

// Orders pairs by their second component, a Presentation
class GotoRunConfigProviderToPresentationGroupsLambdaInlinedSortedByClosure10x1<T> : Comparator<T> {
    /**
     * Throws ClassCastException unless both arguments are Pairs whose second element is a
     * Presentation.
     */
    override fun compare(a: T, b: T): Int {
        return compareValues((a as Pair<*, *>).second as Presentation, (b as Pair<*, *>).second as Presentation)
    }
}

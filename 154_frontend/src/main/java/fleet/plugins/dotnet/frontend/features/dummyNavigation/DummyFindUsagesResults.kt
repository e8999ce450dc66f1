/*
 * Pairs the found usages with how complete the search claims to be, and Unknown is an empty shared
 * result.
 */
package fleet.plugins.dotnet.frontend.features.dummyNavigation

class DummyFindUsagesResults(val usages: List<DummyUsage>, val completeness: FindUsagesCompleteness) {
    companion object {
        val Unknown = DummyFindUsagesResults(emptyList(), FindUsagesCompleteness.Unknown)
    }
}

/*
 * Tells whether a usage list is complete, and the text scan reports Incomplete.
 */
package fleet.plugins.dotnet.frontend.features.dummyNavigation

enum class FindUsagesCompleteness {
    Exact,
    Incomplete,
    Unknown
}

/*
 * Match quality of a found definition, where usage search needs Exact for variables and rejects
 * only NotPrecise for methods.
 */
package fleet.plugins.dotnet.frontend.features.dummyNavigation

enum class FoundDefinitionFit {
    Exact,
    Candidate,
    NotPrecise,
}

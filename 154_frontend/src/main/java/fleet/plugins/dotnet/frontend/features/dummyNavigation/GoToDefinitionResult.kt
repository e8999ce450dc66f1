/*
 * Result of a go-to-definition lookup, which exposes its definitions as a list in either form.
 */
package fleet.plugins.dotnet.frontend.features.dummyNavigation

import fleet.com.jetbrains.lang.syntax.SyntaxNode

sealed interface GoToDefinitionResult {
    val definitions: List<FoundDefinition>

    companion object {
        // An empty candidate list shared as the no-result value.
        val nothingFound = CandidateDefinitionList(emptyList(), true)
    }

    class ExactDefinition(val id: SyntaxNode) : GoToDefinitionResult {
        /**
         * The list is rebuilt on each access and holds the single id with an Exact fit.
         */
        override val definitions: List<FoundDefinition> get() = listOf(FoundDefinition(id, FoundDefinitionFit.Exact))
    }

    class CandidateDefinitionList(override val definitions: List<FoundDefinition>, allCandidatesEnlisted: Boolean) :
        GoToDefinitionResult {

    }
}

/*
 * Registers a new JSSemanticHighlightingMapper as the semantic highlighting mapper for the given
 * language in the contribution scope.
 */
package fleet.language.javascript

import fleet.api.workspace.document.LanguageId
import fleet.frontend.lang.semanticHighlightingMapper
import fleet.kernel.plugins.ContributionScope

internal object JSPluginLoadClosure22: (ContributionScope, LanguageId) -> Unit {
    override fun invoke(scope: ContributionScope, langId: LanguageId) {
        scope.semanticHighlightingMapper(langId, JSSemanticHighlightingMapper())
    }
}

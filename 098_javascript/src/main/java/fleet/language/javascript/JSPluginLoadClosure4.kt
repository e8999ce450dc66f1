/*
 * Contributes three language features for the supplied language id to the given contribution
 * scope. It registers two node highlighters and then one frontend markup provider.
 */
package fleet.language.javascript

import fleet.api.workspace.document.LanguageId
import fleet.frontend.lang.frontendMarkup
import fleet.frontend.lang.nodeHighlighter
import fleet.kernel.plugins.ContributionScope

internal object JSPluginLoadClosure4 : (ContributionScope, LanguageId) -> Unit {
  override fun invoke(registerForJSLike: ContributionScope, langId: LanguageId) {
    registerForJSLike.nodeHighlighter(langId, JSPluginLoadClosure4x1)
    registerForJSLike.nodeHighlighter(langId, JSPluginLoadClosure4x2)

    // The markup contribution uses the same language id as both highlighters.
    registerForJSLike.frontendMarkup(langId, JSPluginLoadClosure4x3)
  }
}

package fleet.frontend.lang

import com.jetbrains.rhizomedb.new
import fleet.api.workspace.document.LanguageId
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.kernel.plugins.ContributionPoint
import fleet.kernel.plugins.ContributionScope

/** Registers how nodes of a language are shown in structure views; nodes it gives no aspect are not shown. */
@ContributionPoint
fun ContributionScope.presentableNodeAspectProvider(languageId: LanguageId, provider: (SyntaxNode?) -> PresentableNodeAspect?) {
  new(PresentableNodeAspectProviderEntity) {
    it[PresentableNodeAspectProviderEntity.LanguageIdAttr] = languageId
    it[PresentableNodeAspectProviderEntity.ProviderAttr] = { node: SyntaxNode -> provider(node) ?: NonPresentableNode }
  }
}

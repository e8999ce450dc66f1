package fleet.frontend.lang

import com.jetbrains.rhizomedb.new
import fleet.api.workspace.document.LanguageId
import fleet.kernel.plugins.ContributionPoint
import fleet.kernel.plugins.ContributionScope

/** Registers how the foldable regions of documents of a language are found. */
@ContributionPoint
fun ContributionScope.foldableRegionsProvider(mediaType: LanguageId, provider: FoldableRegionsProvider) {
  new(FoldableRegionsProviderEntity) {
    it[FoldableRegionsProviderEntity.LanguageIdAttr] = mediaType
    it[FoldableRegionsProviderEntity.ProviderAttr] = provider
  }
}

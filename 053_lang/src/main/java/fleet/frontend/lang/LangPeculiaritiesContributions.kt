package fleet.frontend.lang

import com.jetbrains.rhizomedb.new
import fleet.api.workspace.document.LanguageId
import fleet.kernel.plugins.ContributionPoint
import fleet.kernel.plugins.ContributionScope

/** Registers the indenting and pasting switches of a language. */
@ContributionPoint
fun ContributionScope.langPeculiarities(mediaType: LanguageId, peculiarities: LangPeculiarities) {
  new(LangPeculiaritiesEntity) {
    it[LangPeculiaritiesEntity.LanguageIdAttr] = mediaType
    it[LangPeculiaritiesEntity.LangPeculiaritiesAttr] = peculiarities
  }
}

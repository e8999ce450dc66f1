package fleet.frontend.lang

import com.jetbrains.rhizomedb.entity
import com.jetbrains.rhizomedb.new
import fleet.api.workspace.document.LanguageId
import fleet.frontend.lang.indent.StripTrailingSpacesFilter
import fleet.kernel.plugins.ContributionPoint
import fleet.kernel.plugins.ContributionScope

/** Registers where trailing spaces of a language's documents may be stripped. */
@ContributionPoint
fun ContributionScope.stripTrailingSpacesFilter(mediaType: LanguageId, filter: StripTrailingSpacesFilter) {
  new(StripTrailingSpacesFilterEntity) {
    it[StripTrailingSpacesFilterEntity.LanguageIdAttr] = mediaType
    it[StripTrailingSpacesFilterEntity.StripTrailingSpacesFilterAttr] = filter
  }
}

/** The filter registered for [languageId], if any. */
fun stripTrailingSpacesFilter(languageId: LanguageId?): StripTrailingSpacesFilter? =
  languageId?.let { entity(StripTrailingSpacesFilterEntity.LanguageIdAttr, it)?.stripTrailingSpacesFilter }

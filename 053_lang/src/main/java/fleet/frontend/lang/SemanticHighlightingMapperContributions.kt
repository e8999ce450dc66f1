package fleet.frontend.lang

import com.jetbrains.rhizomedb.entity
import com.jetbrains.rhizomedb.new
import elnovia.model.components.editor.SemanticHighlightingMapper
import fleet.api.workspace.document.LanguageId
import fleet.kernel.plugins.ContributionPoint
import fleet.kernel.plugins.ContributionScope

/** Registers how the semantic highlighting of a language maps onto highlighting keys. */
@ContributionPoint
fun ContributionScope.semanticHighlightingMapper(mediaType: LanguageId, mapper: SemanticHighlightingMapper) {
  new(SemanticHighlightingMapperEntity) {
    it[SemanticHighlightingMapperEntity.LanguageIdAttr] = mediaType
    it[SemanticHighlightingMapperEntity.MapperAttr] = mapper
  }
}

/** The mapper registered for [languageId], if any. */
fun semanticHighlightingMapper(languageId: LanguageId?): SemanticHighlightingMapper? =
  languageId?.let { entity(SemanticHighlightingMapperEntity.LanguageIdAttr, it)?.mapper }

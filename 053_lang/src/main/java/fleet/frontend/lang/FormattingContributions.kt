package fleet.frontend.lang

import com.jetbrains.rhizomedb.entity
import com.jetbrains.rhizomedb.new
import fleet.api.workspace.document.LanguageId
import fleet.common.document.DocumentEntity
import fleet.common.document.languageId
import fleet.kernel.plugins.ContributionPoint
import fleet.kernel.plugins.ContributionScope

/** Registers how lines of a language are indented. */
@ContributionPoint
fun ContributionScope.indenter(mediaType: LanguageId, indenter: Indenter) {
  new(IndenterEntity) {
    it[IndenterEntity.languageIdAttr] = mediaType
    it[IndenterEntity.indenterAttr] = indenter
  }
}

/** Registers how a range of a document of a language is formatted in the editor. */
@ContributionPoint
fun ContributionScope.localFormatter(mediaType: LanguageId, formatter: LocalFormatter) {
  new(LocalFormattingEntity) {
    it[LocalFormattingEntity.languageIdAttr] = mediaType
    it[LocalFormattingEntity.formatterAttr] = formatter
  }
}

/** The local formatter registered for [languageId], if any. */
fun localFormatter(languageId: LanguageId?): LocalFormatter? =
  languageId?.let { entity(LocalFormattingEntity.languageIdAttr, it)?.formatter }

/** The local formatter registered for the language of this document, if any. */
fun DocumentEntity.getLocalFormatter(): LocalFormatter? = localFormatter(languageId)

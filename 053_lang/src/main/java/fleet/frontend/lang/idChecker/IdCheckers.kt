package fleet.frontend.lang.idChecker

import com.jetbrains.rhizomedb.entity
import com.jetbrains.rhizomedb.new
import fleet.api.workspace.document.LanguageId
import fleet.common.document.DocumentEntity
import fleet.common.document.languageId
import fleet.frontend.lang.IdCheckerEntity
import fleet.kernel.plugins.ContributionPoint
import fleet.kernel.plugins.ContributionScope

/** Registers what the identifiers of a language look like. */
@ContributionPoint
fun ContributionScope.idChecker(mediaType: LanguageId, checker: IdChecker) {
  new(IdCheckerEntity) {
    it[IdCheckerEntity.LanguageIdAttr] = mediaType
    it[IdCheckerEntity.IdCheckerAttr] = checker
  }
}

/** The identifier checker of the language of this document, or [IdChecker.Default]. */
val DocumentEntity.idChecker: IdChecker
  get() = languageId?.let { entity(IdCheckerEntity.LanguageIdAttr, it)?.idChecker } ?: IdChecker.Default

@JvmName("idCheckerOf")
fun DocumentEntity.getIdChecker(): IdChecker = idChecker

package fleet.frontend.lang

import com.jetbrains.rhizomedb.entity
import com.jetbrains.rhizomedb.new
import fleet.api.workspace.document.LanguageId
import fleet.frontend.lang.commenter.Commenter
import fleet.frontend.lang.commenter.ContextCommenter
import fleet.kernel.plugins.ContributionPoint
import fleet.kernel.plugins.ContributionScope

/** Registers how comments are written in a language, whatever the place in the file. */
@ContributionPoint
fun ContributionScope.commenter(mediaType: LanguageId, commenter: Commenter<*>) {
  contextCommenter(mediaType, NoContextCommenter(commenter))
}

/** Registers a commenter that depends on the place in the file (for files mixing languages). */
@ContributionPoint
fun ContributionScope.contextCommenter(mediaType: LanguageId, commenter: ContextCommenter) {
  new(ContextCommenterEntity) {
    it[ContextCommenterEntity.LanguageIdAttr] = mediaType
    it[ContextCommenterEntity.ContextCommenterAttr] = commenter
  }
}

/** The commenter registered for [languageId], if any. */
fun contextCommenter(languageId: LanguageId): ContextCommenter? =
  entity(ContextCommenterEntity.LanguageIdAttr, languageId)?.contextCommenter

package fleet.frontend.lang

import com.jetbrains.rhizomedb.entities
import com.jetbrains.rhizomedb.new
import fleet.api.workspace.document.LanguageId
import fleet.frontend.lang.enterHandler.EnterHandler
import fleet.kernel.plugins.ContributionPoint
import fleet.kernel.plugins.ContributionScope

/** Registers what pressing Enter does in a language, the handlers asked in their order. */
@ContributionPoint
fun ContributionScope.enterHandlers(mediaType: LanguageId, vararg handlers: EnterHandler) {
  new(EnterHandlerEntity) {
    it[EnterHandlerEntity.LanguageIdAttr] = mediaType
    it[EnterHandlerEntity.EnterHandlersAttr] = handlers.toList()
  }
}

/** The enter handlers registered for [languageId]. */
fun enterHandlers(languageId: LanguageId?): List<EnterHandler> =
  languageId?.let { id -> entities(EnterHandlerEntity.LanguageIdAttr, id).flatMap { it.enterHandlers } }.orEmpty()

package fleet.frontend.lang

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.Indexing
import fleet.api.workspace.document.LanguageId
import fleet.frontend.lang.quoteHandler.QuoteHandler

/** The quote handlers a plugin registered for a language. */
data class QuoteHandlerEntity(override val eid: EID) : Entity {
  val languageId by LanguageIdAttr
  val quoteHandlers by QuoteHandlersAttr

  companion object : EntityType<QuoteHandlerEntity>(QuoteHandlerEntity::class, ::QuoteHandlerEntity) {
    val LanguageIdAttr = requiredValue("languageId", LanguageId.serializer(), Indexing.INDEXED)
    val QuoteHandlersAttr = requiredTransient<List<QuoteHandler>>("quoteHandlers")
  }
}

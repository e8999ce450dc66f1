/*
 * Registers a database entity that ties a language id to that language's enter handlers. The id is
 * indexed, so lookups can find entities by language.
 */
package fleet.frontend.lang

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.Indexing
import fleet.api.workspace.document.LanguageId
import fleet.frontend.lang.enterHandler.EnterHandler

data class EnterHandlerEntity(override val eid: EID) : Entity {
  val languageId by LanguageIdAttr
  val enterHandlers by EnterHandlersAttr

  companion object : EntityType<EnterHandlerEntity>(EnterHandlerEntity::class, ::EnterHandlerEntity){
    val LanguageIdAttr = requiredValue("languageId", LanguageId.serializer(), Indexing.INDEXED)
    /**
     * The handler list is transient and needs no serializer, unlike the language id, which is
     * stored through its serializer.
     */
    val EnterHandlersAttr = requiredTransient<List<EnterHandler>>("enterHandlers")
  }
}

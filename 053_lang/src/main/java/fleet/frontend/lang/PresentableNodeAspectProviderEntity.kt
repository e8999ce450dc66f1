/*
 * A database entity that registers, for one language id, a function building a presentable aspect
 * for each syntax node. The unique language-id index allows one provider per language. The
 * provider is held as a transient value.
 */
package fleet.frontend.lang

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.Indexing
import fleet.api.workspace.document.LanguageId
import fleet.com.jetbrains.lang.syntax.SyntaxNode

data class PresentableNodeAspectProviderEntity(override val eid: Int) : Entity {

  companion object : EntityType<PresentableNodeAspectProviderEntity>(PresentableNodeAspectProviderEntity::class, ::PresentableNodeAspectProviderEntity) {
    /**
     * With unique indexing, registering a second provider for the same language id conflicts with
     * the first.
     */
    val LanguageIdAttr = requiredValue("languageId", LanguageId.serializer(), Indexing.UNIQUE)
    /**
     * A transient value with no serializer, so it holds the live function object.
     */
    val ProviderAttr = requiredTransient<(SyntaxNode) -> PresentableNodeAspect>("provider")
  }

  val languageId: LanguageId by LanguageIdAttr
  val provider: (SyntaxNode) -> PresentableNodeAspect by ProviderAttr
}

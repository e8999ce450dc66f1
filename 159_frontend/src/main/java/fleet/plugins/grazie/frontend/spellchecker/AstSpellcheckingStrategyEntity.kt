/*
 * Database entity that pairs a language id with its spellchecking strategy. Both attributes are
 * required, and the unique index on language lets findApplicableStrategy resolve a language to at
 * most one entity.
 */
package fleet.plugins.grazie.frontend.spellchecker

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.Indexing

import fleet.api.workspace.document.LanguageId

internal class AstSpellcheckingStrategyEntity(override val eid: EID) : Entity {
  val strategy: AstSpellcheckingStrategy by Strategy
  val language: LanguageId by Language

  companion object : EntityType<AstSpellcheckingStrategyEntity>(AstSpellcheckingStrategyEntity::class, ::AstSpellcheckingStrategyEntity) {
    val Strategy = requiredTransient<AstSpellcheckingStrategy>("strategy")
    val Language = requiredTransient<LanguageId>("language", Indexing.UNIQUE)
  }
}

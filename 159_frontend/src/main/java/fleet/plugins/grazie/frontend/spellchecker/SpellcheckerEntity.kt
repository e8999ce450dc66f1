/*
 * Database entity type with one required transient attribute holding a deferred speller, so users
 * can await the speller while it is still being built.
 */
package fleet.plugins.grazie.frontend.spellchecker

import ai.grazie.spell.GrazieSplittingSpeller
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import kotlinx.coroutines.Deferred

internal data class SpellcheckerEntity(override val eid: Int) : Entity {
  val speller by SpellerAttribute

  companion object : EntityType<SpellcheckerEntity>(SpellcheckerEntity::class, ::SpellcheckerEntity) {
    val SpellerAttribute = requiredTransient<Deferred<GrazieSplittingSpeller>>("speller")
  }
}

/*
 * Defines the database entity for a lazy-location view tab, keyed by eid, with one required
 * error-message string attribute.
 */
package fleet.frontend.ui.navigation

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import kotlinx.serialization.builtins.serializer

data class LazyLocationViewTabEntity(
  override val eid: Int
) : Entity {

  companion object : EntityType<LazyLocationViewTabEntity>(LazyLocationViewTabEntity::class, ::LazyLocationViewTabEntity) {

    val ErrorMessageAttr: Required<String> = requiredValue("errorMessage", String.serializer())

  }

  /**
   * Reads through ErrorMessageAttr, the attribute that both closures set.
   */
  val errorMessage: String by ErrorMessageAttr
}

/*
 * Database entity that carries only its entity id, with a type whose factory builds instances from
 * that id.
 */
package fleet.plugins.textmate.frontend

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType

internal data class TextMateRegistrationEntity(
  override val eid: EID,
) : Entity {
  companion object : EntityType<TextMateRegistrationEntity>(TextMateRegistrationEntity::class, {
    TextMateRegistrationEntity(it)
  })
}

/*
 * Returns a one-element list, so LogcatTabEntity's companion is the only entity type this provider
 * contributes.
 */
package fleet.mercury.frontend.logcat

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object LogcatTabEntityEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> {
    return listOf(LogcatTabEntity)
  }
}

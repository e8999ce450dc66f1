/*
 * Exposes MercuryTaskLauncher as the single entity type this provider registers.
 */
package fleet.mercury.workspace

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

internal object MercuryTaskLauncherEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> = listOf(MercuryTaskLauncher)
}

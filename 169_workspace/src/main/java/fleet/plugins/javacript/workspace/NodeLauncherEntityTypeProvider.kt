/*
 * Returns the launcher entity types and the debug session starter as one list for rhizomedb entity
 * registration.
 */
package fleet.plugins.javacript.workspace

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object NodeLauncherEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> = listOf(NodeAttachLauncher, NodeCommandLauncher, BrowserLauncher, NpmCommandLauncher, NodeDebugSessionStarter)
}

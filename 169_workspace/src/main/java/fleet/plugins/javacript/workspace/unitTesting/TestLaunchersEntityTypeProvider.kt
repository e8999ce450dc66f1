/*
 * Lists the entity types of the three messages processors and the three command launchers;
 * debug-support entities are not among them.
 */
package fleet.plugins.javacript.workspace.unitTesting

import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object TestLaunchersEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes() = listOf(
    JestMessagesProcessor.Companion,
    VitestMessagesProcessor.Companion,
    MochaMessagesProcessor.Companion,
    JestCommandLauncher.Companion,
    VitestCommandLauncher.Companion,
    MochaCommandLauncher.Companion,
  )
}

/*
 * Exposes three PHP entity types to rhizomedb through the EntityTypeProvider interface.
 */
package fleet.workspace.php

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object PhpLauncherEntityTypeProvider : EntityTypeProvider {
  /**
   * A new list is built on every call, in the order written.
   */
  override fun getEntityTypes(): List<EntityType<*>> = listOf(
    PhpLauncher,
    PhpRunPreprocessor,
    PhpTestPreprocessor,
  )
}

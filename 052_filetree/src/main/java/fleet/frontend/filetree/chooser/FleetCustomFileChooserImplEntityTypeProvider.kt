/*
 * Lists the file dialog, settings and history entity types in one place for the database to
 * register.
 */
package fleet.frontend.filetree.chooser

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object FleetCustomFileChooserImplEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> = listOf(FileDialogEntity, FileDialogSettingsEntity, FileDialogHistory)
}

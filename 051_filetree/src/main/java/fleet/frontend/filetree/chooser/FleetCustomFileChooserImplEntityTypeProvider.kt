/*
 * Registers the file dialog's settings and history as entity types by returning their two
 * companion objects.
 */
package fleet.frontend.filetree.chooser

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

public object FleetCustomFileChooserImplEntityTypeProvider : EntityTypeProvider {
  public override fun getEntityTypes(): List<EntityType<*>> {
    return listOf(FileDialogSettingsEntity.Companion, FileDialogHistory.Companion)
  }
}

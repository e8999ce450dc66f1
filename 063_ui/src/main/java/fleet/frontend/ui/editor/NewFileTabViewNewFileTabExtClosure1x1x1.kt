package fleet.frontend.ui.editor

import com.jetbrains.rhizomedb.ChangeScope
import fleet.frontend.editor.NewFileTabEntity
import fleet.frontend.editor.NewFileViewLocation
import fleet.kernel.plugins.PluginScope

/**
 * Creates the tab entity of a new location: an empty name in the target directory, with the
 * directory's sibling names kept for validation.
 */
class NewFileTabViewNewFileTabExtClosure1x1x1(
  private val pluginScope: PluginScope,
  private val location: NewFileViewLocation.New,
) : (ChangeScope) -> NewFileTabEntity {
  override fun invoke(change: ChangeScope): NewFileTabEntity =
    change.createNewFileTabEntity(pluginScope, location.targetDirectory, location.siblingNames)
}

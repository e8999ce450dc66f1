/*
 * Deletes each captured progress entity inside the given change scope; an empty list deletes
 * nothing.
 */
package fleet.settings.plugin

import com.jetbrains.rhizomedb.ChangeScope

internal class ConfigEditingWithProgressClosure3x1(private val progressEntities: List<PluginsManagementActionProgress>) : (ChangeScope) -> Unit {
  override fun invoke(change: ChangeScope) {
    for (progressEntity in progressEntities) {
      change.delete(progressEntity)
    }
  }
}

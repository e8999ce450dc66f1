/*
 * Change function that records a plugin update with its presentable name and description as a new
 * PluginUpdateInfo entity.
 */
package fleet.settings.plugin

import com.jetbrains.rhizomedb.ChangeScope

internal class UpdateInfoChange(
  private val pluginUpdate: PluginUpdate,
  private val presentableName: String,
  private val description: String
) : (ChangeScope) -> Unit {
  override fun invoke(change: ChangeScope) {
    // No lookup precedes this, so each run adds another entity.
    change.new(PluginUpdateInfo) {
      it[PluginUpdateInfo.pluginUpdateAttr] = pluginUpdate
      it[PluginUpdateInfo.presentableNameAttr] = presentableName
      it[PluginUpdateInfo.descriptionAttr] = description
    }
  }
}

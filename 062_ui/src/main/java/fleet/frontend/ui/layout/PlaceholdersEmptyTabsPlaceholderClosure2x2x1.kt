package fleet.frontend.ui.layout

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.exists

import fleet.frontend.layout.TabGroupEntity
import fleet.kernel.plugins.PluginScope

/**
 * Click on the close icon of an empty tab group: hands the group to onClose in a change; nothing
 * happens without a group or once the group is gone.
 */
internal class PlaceholdersEmptyTabsPlaceholderClosure2x2x1(
  private val pluginScope: PluginScope,
  private val onClose: (ChangeScope, TabGroupEntity) -> Unit,
  private val tabGroup: TabGroupEntity?,
) : () -> Unit {
  override fun invoke() {
    val group = tabGroup ?: return
    pluginScope.changeAsync {
      if (group.exists()) onClose(this, group)
    }
  }
}

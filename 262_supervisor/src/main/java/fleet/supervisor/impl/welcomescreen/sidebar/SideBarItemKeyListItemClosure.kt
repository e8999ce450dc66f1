/*
 * Draws one sidebar list entry for a welcome-screen item key. It prefers the icon and name of the
 * extension entity found under that key, and falls back to the key's own icon key and default
 * name.
 */
package fleet.supervisor.impl.welcomescreen.sidebar

import androidx.compose.runtime.Composable

import com.jetbrains.rhizomedb.entity
import fleet.compose.theme.components.ItemOpts
import fleet.dock.connectors.WelcomeScreenItemKey
import fleet.supervisor.api.WelcomeScreenItemExtensionEntity
import elnovia.ElnoviaContext
import elnovia.impl.Runtime
import elnovia.model.ThemeKey
import elnovia.ui.components.list.ListItemOpts

internal class SideBarItemKeyListItemClosure(private val key: WelcomeScreenItemKey) : @Composable (ElnoviaContext, ListItemOpts) -> Unit {
  @Composable override fun invoke(listItem: ElnoviaContext, opts: ListItemOpts) {
    // This is null when no entity matches the key, so both icon and name take the fallbacks.
    val extension: WelcomeScreenItemExtensionEntity? = entity(WelcomeScreenItemExtensionEntity.keyAttr, key)
    val item = extension?.item
    Runtime.enterScope(listItem, 458)
    // An extension-provided item takes precedence over the key's own defaults
    val icon: ThemeKey<String>? = item?.icon() ?: key.iconKey?.let { ThemeKey(it) }
    val name = item?.name() ?: key.defaultName
    // The cast throws ClassCastException unless the caller's opts are also ItemOpts.
    listItem.SideBarItemView(icon, name, opts as ItemOpts)
    Runtime.exitScope(listItem)
  }
}

package fleet.supervisor.impl.welcomescreen

import fleet.dock.connectors.WelcomeScreenItemKey
import fleet.supervisor.api.ShipHostEntity
import fleet.supervisor.impl.welcomescreen.sidebar.HostListItem
import elnovia.ui.components.list.ListItem

/** The side bar row of a known host; none for a host whose supervisor is not loaded. */
internal object WelcomeScreenSideBarConnectionItemsClosure : (ShipHostEntity) -> ListItem<WelcomeScreenItemKey>? {
  override fun invoke(host: ShipHostEntity): ListItem<WelcomeScreenItemKey>? = HostListItem(host)
}

package fleet.supervisor.impl.welcomescreen.sidebar

import fleet.dock.connectors.WelcomeScreenItemKey
import elnovia.ui.components.list.ListItem

private val CollaborationHeaderKey = WelcomeScreenItemKey.Custom("collaboration")

/** The header of the side bar's collaboration section; it cannot be selected. */
val collaborationHeaderItem: ListItem<WelcomeScreenItemKey> =
  ListItem(CollaborationHeaderKey, CollaborationHeaderKey, CollaborationHeaderKey, false, content = SideBarItemCollaborationHeaderItemClosure)

package fleet.frontend.ui.tabs

import elnovia.ElnoviaKey
import fleet.frontend.layout.TabEntity

/** The tab whose content is rendered below, bound by [withTabEntity] around each tab's view. */
val CurrentTabEntityKey: ElnoviaKey<TabEntity> = ElnoviaKey("fleet.frontend.ui.tabs/current-tab-entity")

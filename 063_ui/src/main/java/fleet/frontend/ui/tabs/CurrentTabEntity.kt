package fleet.frontend.ui.tabs

import elnovia.ElnoviaContext
import fleet.frontend.layout.TabEntity

/** The tab that holds the view rendered in this context, or null outside a tab. */
val ElnoviaContext.currentTabEntity: TabEntity?
  get() = bindings[CurrentTabEntityKey]

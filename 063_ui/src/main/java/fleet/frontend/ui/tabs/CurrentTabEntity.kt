package fleet.frontend.ui.tabs

import com.jetbrains.rhizomedb.exists
import elnovia.ElnoviaContext
import fleet.frontend.layout.TabEntity

/**
 * The tab that holds the view rendered in this context, or null outside a tab. A closed tab gives null: its view may
 * compose again alone (a terminal's output) before the tab group takes it away.
 */
val ElnoviaContext.currentTabEntity: TabEntity?
  get() = bindings[CurrentTabEntityKey]?.takeIf { it.exists() }

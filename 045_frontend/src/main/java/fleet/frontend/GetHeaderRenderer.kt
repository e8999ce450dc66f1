package fleet.frontend

import androidx.compose.runtime.Composable
import com.jetbrains.rhizomedb.Entity
import fleet.frontend.layout.TabEntity
import fleet.frontend.layout.ViewHeaderState
import elnovia.ElnoviaContext

/** The header renderer registered for the class of [tab], or null when none is. */
fun getHeaderRenderer(tab: TabEntity): (@Composable (ElnoviaContext, Entity, ViewHeaderState, Boolean) -> Unit)? =
  tab.headerRenderer

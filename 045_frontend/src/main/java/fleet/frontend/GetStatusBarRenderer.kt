package fleet.frontend

import androidx.compose.runtime.Composable
import com.jetbrains.rhizomedb.Entity
import fleet.frontend.layout.TabEntity
import elnovia.ElnoviaContext

/** The status bar renderer registered for the class of [tab], or null when none is. */
fun getStatusBarRenderer(tab: TabEntity): (@Composable (ElnoviaContext, Entity) -> Unit)? =
  tab.statusBarRenderer

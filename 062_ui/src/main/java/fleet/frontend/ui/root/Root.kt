package fleet.frontend.ui.root

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.key
import androidx.compose.runtime.staticCompositionLocalOf
import com.jetbrains.rhizomedb.byEntityType
import fleet.dock.api.SelectedThemeState
import fleet.frontend.layout.WindowEntity
import fleet.util.AtomicRef
import java.util.concurrent.ConcurrentHashMap
import elnovia.ElnoviaContext
import elnovia.ui.core.FocusNode

/** What tests read of a shown window: the root of its focus tree. */
class WindowTestData(val rootFocusNode: FocusNode.Root)

/** The test data of the shown windows by window id; provided in test mode only, else nothing reads it. */
val localTestDataRegistry: ProvidableCompositionLocal<ConcurrentHashMap<Long, WindowTestData>> =
  staticCompositionLocalOf { ConcurrentHashMap() }

/** The id of an OS window left by an earlier frontend, for the first window shown to take over; null once taken. */
val localWindowIdToReuse: ProvidableCompositionLocal<AtomicRef<Long?>> =
  staticCompositionLocalOf { AtomicRef(null) }

/** The theme chosen in the dock, which the views follow. */
val localSelectedThemeState: ProvidableCompositionLocal<SelectedThemeState> =
  staticCompositionLocalOf { error("localSelectedThemeState is not provided") }

/** Renders [window] once for every window entity of the db, oldest first, each keyed by its entity. */
@Composable
fun ElnoviaContext.root(window: @Composable ElnoviaContext.(WindowEntity) -> Unit) {
  val windows = byEntityType(WindowEntity::class).sortedBy { it.eid }
  for (windowEntity in windows) {
    key(windowEntity.eid) {
      window(windowEntity)
    }
  }
}

package fleet.frontend.ui.root

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.key
import androidx.compose.runtime.remember
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Density
import com.jetbrains.rhizomedb.byEntityType
import com.jetbrains.rhizomedb.exists
import fleet.compose.theme.LocalScale
import fleet.compose.theme.LocalTheme
import fleet.compose.theme.getTheme
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.toSkija
import fleet.dock.api.SelectedThemeState
import fleet.common.settings.querySettingsKey
import fleet.frontend.FleetFrontendSettingsKeys
import fleet.frontend.actions.FleetActionManager
import fleet.frontend.keymap.chordToTriggers
import fleet.frontend.theme.allThemesIds
import fleet.frontend.theme.reloadTheme
import fleet.frontend.layout.WindowEntity
import fleet.frontend.ui.db.withKernel
import fleet.kernel.Transactor
import fleet.kernel.change
import fleet.compose.theme.LaunchedBackgroundEffect
import elnovia.ui.core.LocalWindow
import fleet.frontend.ui.layout.window.LocalWindowEntity
import fleet.util.AtomicRef
import java.util.concurrent.ConcurrentHashMap
import elnovia.ElnoviaContext
import elnovia.impl.effectCoroutineContextCompositionLocal
import elnovia.ui.core.FocusNode
import elnovia.ui.core.window as osWindow
import elnovia.windowManagement.api.Size
import elnovia.model.Trigger
import elnovia.ui.events.Chord
import fleet.dock.api.ThemeId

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

/**
 * Renders [window] once for every window entity of the db, oldest first, each keyed by its entity and shown in an
 * OS window of its own, which its views see as the current window, with the entity as the current window entity;
 * its key presses follow the chords of the keymap in the db, and the frontend's action manager performs their triggers.
 * The window's background is the theme's primary background, under what its views draw.
 */
@Composable
fun ElnoviaContext.root(window: @Composable ElnoviaContext.(WindowEntity) -> Unit) {
  val windows = byEntityType(WindowEntity::class).sortedBy { it.eid }
  // The root reads the db only in the kernel's pass, which tracks these reads: the chords and the registered themes are
  // read here and handed on, while the theme chosen in the dock (no db read) is followed by each window's piece below,
  // which a theme choice composes again without the root.
  val keymap = chordToTriggers()
  val themeIds = allThemesIds()
  val zoomLevel = querySettingsKey(FleetFrontendSettingsKeys.zoomLevel)
  for (windowEntity in windows) {
    key(windowEntity.eid) {
      themedWindow(windowEntity, keymap, themeIds, zoomLevel, window)
    }
  }
}

/**
 * [window] of [windowEntity] in an OS window of its own, in the theme chosen in the dock: each choice of a registered
 * theme (one of [themeIds]) is loaded and shown. Its views are drawn at [zoomLevel] times the scale of its screen.
 */
@Composable
private fun ElnoviaContext.themedWindow(windowEntity: WindowEntity, keymap: Map<Chord, Set<Trigger>>, themeIds: Set<ThemeId>,
                                        zoomLevel: Float, window: @Composable ElnoviaContext.(WindowEntity) -> Unit) {
  val (themeId, serial) = localSelectedThemeState.current.theme.collectAsState().value
  val selectedTheme = remember(themeId, serial, themeId in themeIds) { reloadTheme(themeId) } ?: getTheme()
  CompositionLocalProvider(LocalTheme provides selectedTheme) {
    osWindow(initialSize = Size(1280f, 800f), title = windowEntity.defaultTitle, keymap = keymap,
             keyEventHandler = ::FleetActionManager, backgroundColor = getTheme()[ThemeKeys.backgroundPrimary].toSkija()) {
      // The entity takes the id of its OS window, by which the frontends find it (a window to reuse, the welcome
      // screen's window that a workspace opened from it closes).
      val osWindowId = LocalWindow.current.windowId
      LaunchedBackgroundEffect(windowEntity, osWindowId) { change { if (windowEntity.exists()) windowEntity.id = osWindowId } }
      val scale = LocalDensity.current.density * zoomLevel
      val zoomed = arrayOf(LocalDensity provides Density(scale, LocalDensity.current.fontScale), LocalScale provides scale)
      // An OS window composes what it shows in a pass of its own, apart from the root's reads of the db: there
      // it follows the kernel's db by itself. Without a display the window is composed in place.
      val transactor = getCurrent(effectCoroutineContextCompositionLocal)[Transactor]
      if (transactor != null && System.getProperty("elnovia.render.mode") != "headless") {
        withKernel(transactor) {
          // this pass may see the window deleted before the root has taken its OS window away
          if (windowEntity.exists()) CompositionLocalProvider(LocalWindowEntity provides windowEntity, *zoomed) { window(windowEntity) }
        }
      }
      else CompositionLocalProvider(LocalWindowEntity provides windowEntity, *zoomed) {
        window(windowEntity)
      }
    }
  }
}

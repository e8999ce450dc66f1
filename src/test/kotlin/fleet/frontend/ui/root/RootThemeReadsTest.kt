package fleet.frontend.ui.root

import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.InternalComposeUiApi
import com.jetbrains.rhizomedb.DB
import com.jetbrains.rhizomedb.DbContext
import com.jetbrains.rhizomedb.ReadTracker
import com.jetbrains.rhizomedb.ReadTrackingQueryAPI
import elnovia.ElnoviaContext
import fleet.dock.api.SelectedThemeState
import fleet.dock.api.ThemeId
import javax.swing.SwingUtilities
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertTrue
import kotlinx.coroutines.flow.MutableStateFlow

class RootThemeReadsTest {
  private class ThemeState : SelectedThemeState {
    override val theme = MutableStateFlow(ThemeId("dark") to 0L)
    override fun setTheme(themeId: ThemeId) { theme.value = themeId to theme.value.second + 1 }
  }

  // The root reads the db (the keymap's chords among it) in the kernel's pass, which tracks those reads: a theme chosen
  // in the dock must not compose the root again on its own, outside that pass, where its reads would not be tracked.
  @OptIn(InternalComposeUiApi::class)
  @Test
  fun `a theme choice does not compose the root again outside the kernel's pass`() {
    var reads = 0
    val themeState = ThemeState()
    var readsAfterFirstPass = 0
    var readsAfterThemeChoice = 0
    SwingUtilities.invokeAndWait {
      val previous = DbContext.setThreadBound(DbContext(ReadTrackingQueryAPI(DB.empty(), ReadTracker { _, _, _ -> reads++ })))
      try {
        val scene = ImageComposeScene(200, 100)
        scene.setContent {
          CompositionLocalProvider(localSelectedThemeState provides themeState) { ElnoviaContext.Root.root { } }
        }
        scene.render()
        readsAfterFirstPass = reads
        themeState.setTheme(ThemeId("light"))
        scene.render()
        scene.render()
        readsAfterThemeChoice = reads
        scene.close()
      }
      finally {
        DbContext.setThreadBound(previous)
      }
    }
    assertTrue(readsAfterFirstPass > 0)
    assertEquals(readsAfterFirstPass, readsAfterThemeChoice)
  }
}

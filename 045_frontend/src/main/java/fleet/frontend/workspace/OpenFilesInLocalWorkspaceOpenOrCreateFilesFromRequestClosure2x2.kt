package fleet.frontend.workspace

import com.jetbrains.rhizomedb.exists
import fleet.frontend.navigation.ViewEntity

// True once none of the tabs exists anymore.
internal class OpenFilesInLocalWorkspaceOpenOrCreateFilesFromRequestClosure2x2(private val tabs: List<ViewEntity<*>>) : () -> Boolean {
  override fun invoke(): Boolean {
    // An empty tab list yields true at once, so a wait on this returns immediately.
    return tabs.all { tab ->
      !tab.exists()
    }
  }
}

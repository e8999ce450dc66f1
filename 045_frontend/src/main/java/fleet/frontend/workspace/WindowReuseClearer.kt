package fleet.frontend.workspace

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.lookupOne
import fleet.frontend.layout.WindowEntity

// Marks the window with the given id as no longer expected to be reused; yields null when there is no such window
internal class WindowReuseClearer(private val windowId: Long?) : ((ChangeScope) -> Unit?) {
  override fun invoke(db: ChangeScope): Unit? {
    // Null when windowId is null or no WindowEntity has that id; the db parameter is not read,
    // only the ambient change scope.
    return windowId?.let { id ->
      lookupOne(WindowEntity::id, id)?.let { window ->
        window.expectingToBeReused = false
      }
    }
  }
}

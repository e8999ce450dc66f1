package fleet.git.frontend

import com.jetbrains.rhizomedb.ChangeScope

// Marks the updater as no longer updating the status.
internal class GitStatusUpdaterRunClosure3x1x1(private val updater: GitStatusUpdater) : (ChangeScope) -> Unit {
  override fun invoke(c: ChangeScope) {
    with(c) {
      // Writes through the ChangeScope receiver, so the flag change only takes effect inside the
      // enclosing database change.
      updater[GitStatusUpdater.updatingStatusAttr] = false
    }
  }
}

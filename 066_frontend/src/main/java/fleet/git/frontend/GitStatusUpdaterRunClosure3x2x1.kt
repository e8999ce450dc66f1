package fleet.git.frontend

import com.jetbrains.rhizomedb.ChangeScope

// Marks the updater as currently updating the status.
internal class GitStatusUpdaterRunClosure3x2x1(private val updater: GitStatusUpdater) : (ChangeScope) -> Unit {
  override fun invoke(c: ChangeScope) {
    with(c) {
      // Uses the ChangeScope receiver so the attribute write joins the database change running
      // this closure.
      updater[GitStatusUpdater.updatingStatusAttr] = true
    }
  }
}

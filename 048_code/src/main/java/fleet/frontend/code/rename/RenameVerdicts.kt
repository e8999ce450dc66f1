package fleet.frontend.code.rename

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.exists

/** The user accepted the new name: the running session applies the rename. */
fun ChangeScope.confirmRename(session: RenameNewSessionEntity) {
  setVerdict(session, RenameSessionUserVerdict.CONFIRM)
}

/** The user dropped the rename: the running session reverts its preview. */
fun ChangeScope.cancelRename(session: RenameNewSessionEntity) {
  setVerdict(session, RenameSessionUserVerdict.CANCEL)
}

// The first verdict stands; a session that is gone takes none.
private fun ChangeScope.setVerdict(session: RenameNewSessionEntity, verdict: RenameSessionUserVerdict) {
  if (!session.exists() || session.verdict != null) return
  session[RenameNewSessionEntity.VerdictAttr] = verdict
}

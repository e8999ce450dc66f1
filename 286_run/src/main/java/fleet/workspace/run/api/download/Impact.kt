package fleet.workspace.run.api.download

import com.jetbrains.rhizomedb.ChangeScope

/** The change scope a change block of the download launcher applies its effects through. */
internal val ChangeScope.impact: ChangeScope
  get() = this

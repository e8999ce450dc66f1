package fleet.frontend.ui.layout

import fleet.api.FileAddress
import fleet.frontend.VcsStatus
import fleet.frontend.vcsStatus

/** The VCS status of the file; unchanged when no provider knows it. */
internal fun FileAddress.getVcsStatus(): VcsStatus = vcsStatus ?: VcsStatus.Unchanged

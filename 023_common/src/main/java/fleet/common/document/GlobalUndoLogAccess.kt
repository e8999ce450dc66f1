package fleet.common.document

import fleet.common.user.UserEntity

/** The user's global undo log, oldest group first; empty when the user has none yet. */
fun UserEntity.getGlobalUndoLog(): fleet.util.bifurcan.List<GlobalUndoGroup> = globalUndoLog

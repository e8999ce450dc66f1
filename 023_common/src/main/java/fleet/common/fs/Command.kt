package fleet.common.fs

import fleet.api.workspace.document.UndoApi
import fleet.common.user.UserEntity

suspend fun <T> command(undoApi: UndoApi?, user: UserEntity, description: String, f: suspend FsUndoableModelContext.() -> T): T =
  undoApi.command(user, description) { context -> context.f() }

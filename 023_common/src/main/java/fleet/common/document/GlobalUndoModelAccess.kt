package fleet.common.document

import fleet.common.user.UserEntity

/** The undo model over every log the user writes, called as a function. */
fun UserEntity.getGlobalUndoModel(): GlobalUndoModel = globalUndoModel

@JvmName("getGlobalUndoModelOf")
fun getGlobalUndoModel(user: UserEntity): GlobalUndoModel = user.globalUndoModel

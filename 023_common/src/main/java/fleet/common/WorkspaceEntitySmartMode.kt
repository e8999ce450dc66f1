package fleet.common

import com.jetbrains.rhizomedb.ChangeScope

/**
 * Turns smart mode on for this workspace in the change of the caller, recording [reason].
 */
context(changeScope: ChangeScope)
fun WorkspaceEntity.startSmartMode(reason: SmartModeInitiationReason) {
  with(this) { changeScope.startSmartMode(reason) }
}

/**
 * Turns smart mode on for this workspace in [changeScope], recording [reason].
 */
fun WorkspaceEntity.startSmartMode(changeScope: ChangeScope, reason: SmartModeInitiationReason) {
  with(this) { changeScope.startSmartMode(reason) }
}

package fleet.frontend.debug

import com.jetbrains.rhizomedb.entity
import fleet.common.debug.DebugSessionEntity
import fleet.common.debug.DebugStackFrameEntity
import fleet.frontend.navigation.ViewEntity

/** The frame active for [sessionEntity] in this view; each view keeps its own active frame per session. */
fun ViewEntity<*>.activeDebugFrame(sessionEntity: DebugSessionEntity): DebugStackFrameEntity? =
  entity(ActiveDebugFrameEntity.keyAttr, this to sessionEntity)?.activeFrame

/*
 * Exposes ActiveDebugFrameEntity's key property reference as a function value.
 */
package fleet.frontend.debug

internal val DebugActionsGetActiveDebugStackIdActiveDebugFrameEntityClosure1x1 = ActiveDebugFrameEntity::key

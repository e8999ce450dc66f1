/*
 * Extension that wraps a debug variable entity in a new DebugVariablePointerImpl.
 */
@file:JvmName("DebugEntityPointerKt")

package fleet.common.debug

fun DebugVariableEntity.toPointer(): DebugVariableEntityPointer = DebugVariablePointerImpl(this)

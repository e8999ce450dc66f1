/*
 * Reads the shared smart mode state, falling back to OFF, and decides whether it may start.
 */
@file:JvmName("SmartModeEntityKt")

package fleet.common.smartMode

import com.jetbrains.rhizomedb.singletonOrNull

import fleet.common.fs.SharedWorkspaceRootEntity

fun smartModeState(): SmartModeState =
  singletonOrNull(SharedSmartModeStateEntity::class)?.state ?: SmartModeState.OFF

/**
 * OFF with one workspace root gives true; RUNNING, IDLE or no root gives false.
 */
fun canSmartModeBeTurnedOn(smartModeState: SmartModeState): Boolean =
  smartModeState != SmartModeState.RUNNING && smartModeState != SmartModeState.IDLE && SharedWorkspaceRootEntity.all().any()

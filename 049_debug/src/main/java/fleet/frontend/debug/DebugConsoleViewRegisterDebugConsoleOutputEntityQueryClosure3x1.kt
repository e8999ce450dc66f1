/*
 * References the nullable runNodeEntity property of DebugConsoleCopyOutputEntity, callable as a
 * function from an output entity to its run node.
 */
package fleet.frontend.debug

import fleet.common.debug.DebugConsoleCopyOutputEntity
import fleet.common.run.api.RunNodeEntity

import kotlin.reflect.KProperty1

internal val DebugConsoleViewRegisterDebugConsoleOutputEntityQueryClosure3x1: KProperty1<DebugConsoleCopyOutputEntity, RunNodeEntity?> =
  DebugConsoleCopyOutputEntity::runNodeEntity

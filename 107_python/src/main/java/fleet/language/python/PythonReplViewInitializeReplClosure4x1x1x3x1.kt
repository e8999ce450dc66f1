/*
 * Creates, in a shared change scope, a debug console copy-output entity whose run node attribute
 * points at the captured run node, and returns it.
 */
package fleet.language.python

import fleet.common.debug.DebugConsoleCopyOutputEntity
import fleet.common.run.api.RunNodeEntity
import fleet.kernel.SharedChangeScope

internal class PythonReplViewInitializeReplClosure4x1x1x3x1(private val runNodeEntity: RunNodeEntity) : (SharedChangeScope) -> DebugConsoleCopyOutputEntity {
  override fun invoke(cs: SharedChangeScope): DebugConsoleCopyOutputEntity = cs.new(DebugConsoleCopyOutputEntity) {
    it.set(DebugConsoleCopyOutputEntity.runNodeEntityAttr, runNodeEntity)
  }
}

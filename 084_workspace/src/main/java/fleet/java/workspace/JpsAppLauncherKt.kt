/*
 * Registers the JPS run extensions, each keyed to the JPS app task type: the launcher, three
 * preprocessors and debug support. Keying by type ties these entities to JPS app tasks.
 */
@file:JvmName("JpsAppLauncherKt")

package fleet.java.workspace

import fleet.common.run.api.DebugSupportEntity
import fleet.java.protocol.JpsAppRunTask
import fleet.kernel.plugins.ContributionScope
import fleet.workspace.run.api.RunTaskLauncher
import fleet.workspace.run.api.RunTaskPreprocessor

internal fun ContributionScope.createJpsRunExtensions() {
  new(JpsAppLauncher) {
    it[RunTaskLauncher.typeAttr] = JpsAppRunTask.TYPE
  }
  new(JpsAppRunPreprocessor) {
    it[RunTaskPreprocessor.typeAttr] = JpsAppRunTask.TYPE
    // This preprocessor and the dependency-build one both get order 2.
    it[RunTaskPreprocessor.orderAttr] = 2
  }
  // No order attribute is set for this preprocessor.
  new(JpsAppLauncherDebugPreprocessor) {
    it[RunTaskPreprocessor.typeAttr] = JpsAppRunTask.TYPE
  }
  new(BuildJpsDependenciesPreprocessor) {
    it[RunTaskPreprocessor.typeAttr] = JpsAppRunTask.TYPE
    it[RunTaskPreprocessor.orderAttr] = 2
  }
  // Marks the JPS app task type as supporting debugging.
  new(DebugSupportEntity) {
    it[DebugSupportEntity.typeAttr] = JpsAppRunTask.TYPE
  }
}

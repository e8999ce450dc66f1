package fleet.gradle.workspace

import fleet.common.run.api.DebugSupportEntity
import fleet.gradle.protocol.GradleRunTask
import fleet.kernel.plugins.ContributionScope
import fleet.protocol.run.RunTask
import fleet.workspace.run.api.RunTaskLauncher
import fleet.workspace.run.api.RunTaskOutputProcessor
import fleet.workspace.run.api.RunTaskPreprocessor
import fleet.workspace.run.api.test.AbstractTestOutputProcessor

/**
 * Gradle tasks marked as tests get the test event init script first (order 1), debug runs get the
 * debugger init script next (order 2); the launcher runs the wrapper and the output processor turns
 * the test events of test runs into the test tree.
 */
fun ContributionScope.createGradleRunExtensions() {
  new(GradleTestPreprocessor) {
    it[RunTaskPreprocessor.typeAttr] = GradleRunTask.TYPE
    it[RunTaskPreprocessor.orderAttr] = 1
  }

  new(AddDebugParametersPreprocessor) {
    it[RunTaskPreprocessor.typeAttr] = GradleRunTask.TYPE
    it[RunTaskPreprocessor.orderAttr] = 2
  }

  new(DebugSupportEntity) {
    it[DebugSupportEntity.typeAttr] = GradleRunTask.TYPE
  }

  new(GradleLauncher) {
    it[RunTaskLauncher.typeAttr] = GradleRunTask.TYPE
  }

  new(GradleTestOutputProcessor) {
    it[RunTaskOutputProcessor.typeAttr] = GradleRunTask.TYPE
    it[AbstractTestOutputProcessor.shouldProcessAttr] = { runTask: RunTask -> runTask.meta.containsKey("IS_TEST") }
  }
}

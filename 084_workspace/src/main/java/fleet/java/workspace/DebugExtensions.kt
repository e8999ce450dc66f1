package fleet.java.workspace

import fleet.java.protocol.JavaSourceRunTask
import fleet.java.protocol.JpsAppRunTask
import fleet.java.protocol.JpsTestRunTask
import fleet.kernel.plugins.ContributionScope
import fleet.workspace.run.api.RunTaskOutputProcessor

/**
 * Attaches the JVM debugger to debug runs of the task types whose debug preprocessor marks them for
 * auto-attach ([JpsAppLauncherDebugPreprocessor]): the output processor waits for each JVM to
 * listen for the debugger.
 */
fun ContributionScope.createDebugExtensions() {
  for (type in listOf(JpsAppRunTask.TYPE, JpsTestRunTask.TYPE, JavaSourceRunTask.TYPE)) {
    new(WaitForAppStartedOutputProcessor) {
      it[RunTaskOutputProcessor.typeAttr] = type
    }
  }
}

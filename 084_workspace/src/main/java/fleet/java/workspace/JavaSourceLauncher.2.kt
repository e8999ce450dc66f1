package fleet.java.workspace

import fleet.common.run.api.DebugSupportEntity
import fleet.java.protocol.JavaSourceRunTask
import fleet.kernel.plugins.ContributionScope
import fleet.workspace.run.api.RunTaskLauncher
import fleet.workspace.run.api.RunTaskPreprocessor

/**
 * Registers the launcher, the preprocessors and debug support for Java source run tasks.
 */
fun ContributionScope.createJavaRunExtensions() {
  // Each entity is bound to Java source run tasks through its type attribute, so other task types
  // never reach these handlers.
  new(JavaSourceLauncher) {
    it.set(RunTaskLauncher.typeAttr, JavaSourceRunTask.TYPE)
  }
  new(JavaSourceRunPreprocessor) {
    it.set(RunTaskPreprocessor.typeAttr, JavaSourceRunTask.TYPE)
    // Order 2 places this after preprocessors with a lower order value; the debug preprocessor
    // below sets no order.
    it.set(RunTaskPreprocessor.orderAttr, 2)
  }
  new(JpsAppLauncherDebugPreprocessor) {
    it.set(RunTaskPreprocessor.typeAttr, JavaSourceRunTask.TYPE)
  }
  new(DebugSupportEntity) {
    it.set(DebugSupportEntity.typeAttr, JavaSourceRunTask.TYPE)
  }
}

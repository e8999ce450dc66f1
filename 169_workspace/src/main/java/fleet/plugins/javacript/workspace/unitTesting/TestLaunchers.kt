/*
 * Registers three entities for each of the Jest, Vitest and Mocha task types: a command launcher,
 * a debug-support entity and a messages processor, each tagged with the type it serves.
 */
package fleet.plugins.javacript.workspace.unitTesting

import fleet.common.run.api.DebugSupportEntity
import fleet.javascript.protocol.JestTask
import fleet.javascript.protocol.MochaTask
import fleet.javascript.protocol.VitestTask
import fleet.kernel.plugins.ContributionScope
import fleet.workspace.run.api.RunTaskLauncher
import fleet.workspace.run.api.RunTaskOutputProcessor

fun ContributionScope.createUnitTestLaunchers() {
  new(JestCommandLauncher.Companion) {
    it[RunTaskLauncher.typeAttr] = JestTask.TYPE
  }

  new(VitestCommandLauncher.Companion) {
    it[RunTaskLauncher.typeAttr] = VitestTask.TYPE
  }

  new(MochaCommandLauncher.Companion) {
    it[RunTaskLauncher.typeAttr] = MochaTask.TYPE
  }

  // Each debug-support entity is tagged with one task type, so each of the three types gets its
  // own.
  new(DebugSupportEntity.Companion) {
    it[DebugSupportEntity.typeAttr] = JestTask.TYPE
  }

  new(DebugSupportEntity.Companion) {
    it[DebugSupportEntity.typeAttr] = VitestTask.TYPE
  }

  new(DebugSupportEntity.Companion) {
    it[DebugSupportEntity.typeAttr] = MochaTask.TYPE
  }

  // The processors use the same type constants as the launchers above, under
  // RunTaskOutputProcessor.typeAttr.
  new(JestMessagesProcessor.Companion) {
    it[RunTaskOutputProcessor.typeAttr] = JestTask.TYPE
  }

  new(VitestMessagesProcessor.Companion) {
    it[RunTaskOutputProcessor.typeAttr] = VitestTask.TYPE
  }

  new(MochaMessagesProcessor.Companion) {
    it[RunTaskOutputProcessor.typeAttr] = MochaTask.TYPE
  }
}

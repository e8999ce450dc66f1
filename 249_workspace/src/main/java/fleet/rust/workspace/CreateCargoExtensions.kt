package fleet.rust.workspace

import fleet.common.run.api.DebugSupportEntity
import fleet.kernel.plugins.ContributionScope
import fleet.rust.protocol.CargoDebugTask
import fleet.rust.protocol.CargoRunTask
import fleet.workspace.run.api.RunTaskLauncher
import fleet.workspace.run.api.RunTaskPreprocessor

/**
 * Cargo tasks, doc tests included, are run by cargo and can be debugged: a debug run is split by
 * the preprocessor into a cargo build and a debug task that the debug launcher starts on the built
 * executable.
 */
fun ContributionScope.createCargoExtensions() {
  new(CargoLauncher) {
    it[RunTaskLauncher.typeAttr] = CargoRunTask.TYPE
  }
  new(CargoLauncher) {
    it[RunTaskLauncher.typeAttr] = CargoRunTask.DOC_TEST_TYPE
  }
  new(CargoDebugRunTaskPreprocessor) {
    it[RunTaskPreprocessor.typeAttr] = CargoRunTask.TYPE
  }
  new(DebugSupportEntity) {
    it[DebugSupportEntity.typeAttr] = CargoRunTask.TYPE
  }
  new(CargoDebugTaskLauncher) {
    it[RunTaskLauncher.typeAttr] = CargoDebugTask.TYPE
  }
}

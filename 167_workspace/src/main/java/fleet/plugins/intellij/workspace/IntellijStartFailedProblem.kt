package fleet.plugins.intellij.workspace

import fleet.plugins.smartMode.common.SmartModeProblemId

/** The smart-mode problem shown while the IntelliJ backend fails to start; the string is its identity. */
val IntelliJStartFailed: SmartModeProblemId = SmartModeProblemId("intellij.backend.failed.start")

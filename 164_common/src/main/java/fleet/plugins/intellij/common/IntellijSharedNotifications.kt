/*
 * Defines one SmartModeProblemId, keyed to the IntelliJ backend download failure, for use across
 * modules.
 */
package fleet.plugins.intellij.common

import fleet.plugins.smartMode.common.SmartModeProblemId

val intelliJDownloadFailed: SmartModeProblemId = SmartModeProblemId("intellij.backend.failed.download")

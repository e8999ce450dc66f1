/*
 * Reference to the settingsKey property of a missing-toolchain-executable notification.
 */
package fleet.workspace.python.toolchain

import fleet.python.common.PythonMissingToolchainExecutableNotification

internal val CommonToolExecutableFlowClosure1x2x1 = PythonMissingToolchainExecutableNotification::settingsKey

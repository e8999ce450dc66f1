/*
 * Property reference giving a missing-executable notification's settingsKey as a function.
 */
package fleet.workspace.python.toolchain

import fleet.python.common.PythonMissingToolchainExecutableNotification

internal val CommonToolExecutableFlowClosure1x2x5 = PythonMissingToolchainExecutableNotification::settingsKey

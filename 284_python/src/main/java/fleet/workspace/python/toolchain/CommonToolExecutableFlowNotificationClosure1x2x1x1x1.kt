/*
 * Function-typed reference to PythonMissingToolchainExecutableNotification's settingsKey property.
 */
package fleet.workspace.python.toolchain

import fleet.python.common.PythonMissingToolchainExecutableNotification

internal val CommonToolExecutableFlowNotificationClosure1x2x1x1x1 = PythonMissingToolchainExecutableNotification::settingsKey

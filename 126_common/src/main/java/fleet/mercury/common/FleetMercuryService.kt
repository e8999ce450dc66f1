/*
 * Declares shared configurator IDs for Xcode and Android, plus a label string.
 */
package fleet.mercury.common

import fleet.common.fs.ConfiguratorId

val XCODE_CONFIGURATOR_ID: ConfiguratorId = ConfiguratorId("Xcode")
val ANDROID_CONFIGURATOR_ID: ConfiguratorId = ConfiguratorId("Android")
const val MERCURY_LABEL: String = "intellij"

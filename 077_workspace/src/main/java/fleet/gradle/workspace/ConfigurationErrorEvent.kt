/*
 * Immutable GradleTestEvent subtype holding a configuration error's title, message and
 * openSettings flag.
 */
package fleet.gradle.workspace

data class ConfigurationErrorEvent(val errorTitle: String, val configurationErrorMsg: String, val openSettings: Boolean) : GradleTestEvent()

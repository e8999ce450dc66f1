/*
 * Defines the shared identifier for the Gradle project configurator.
 */
package fleet.gradle.common

import fleet.common.fs.ConfiguratorId

val GRADLE_CONFIGURATOR_ID = ConfiguratorId("Gradle")

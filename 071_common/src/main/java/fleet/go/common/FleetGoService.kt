/*
 * Defines the constant configurator identifier named Go.
 */
package fleet.go.common

import fleet.common.fs.ConfiguratorId

val GO_CONFIGURATOR_ID: ConfiguratorId = ConfiguratorId("Go")

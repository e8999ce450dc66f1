/*
 * Declares one configurator identifier for JavaScript, built from the name JavaScript.
 */
package fleet.plugins.javascript.common

import fleet.common.fs.ConfiguratorId

val JAVASCRIPT_CONFIGURATOR_ID: ConfiguratorId = ConfiguratorId("JavaScript")

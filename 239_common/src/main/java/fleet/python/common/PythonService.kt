/*
 * Shared Python identifiers: a configurator id and the text/python media type.
 */
package fleet.python.common

import fleet.api.workspace.document.MediaType
import fleet.common.fs.ConfiguratorId

val PYTHON_CONFIGURATOR_ID = ConfiguratorId("Python")

val PYTHON_MEDIA_TYPE = MediaType("text", "python")

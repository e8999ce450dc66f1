package fleet.php.common

import fleet.api.workspace.document.MediaType
import fleet.common.fs.ConfiguratorId

/** The project configurator of PHP project roots. */
val PHP_CONFIGURATOR_ID: ConfiguratorId = ConfiguratorId("PHP")

/** The media type of PHP source files. */
val PHP_MEDIA_TYPE: MediaType = MediaType("text", "php")

package fleet.plugins.smartMode.common

import fleet.api.workspace.document.MediaType

/** The adhoc configuration contributed for [mediaType], or null when none was. */
fun getAdhocProjectConfigurator(mediaType: MediaType): AdhocProjectConfiguration? = mediaType.adhocProjectConfigurator

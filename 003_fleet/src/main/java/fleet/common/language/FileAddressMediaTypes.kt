package fleet.common.language

import fleet.api.FileAddress
import fleet.api.workspace.document.MediaType

/** The media types detected for this file by its name and path, best first. */
fun FileAddress.detectMediaType(): Sequence<MediaType> = detectMediaType(this)

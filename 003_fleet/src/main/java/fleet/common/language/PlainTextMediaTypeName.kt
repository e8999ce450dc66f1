package fleet.common.language

import fleet.api.workspace.document.MediaType

/** [PlainTextMediaType] under the name some callers use. */
val plainTextMediaType: MediaType get() = PlainTextMediaType

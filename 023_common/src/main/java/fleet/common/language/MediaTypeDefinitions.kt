package fleet.common.language

import fleet.api.workspace.document.MediaType

/** [definitions] of this media type, highest priority first, for callers that ask with a call. */
@JvmName("definitionsOfMediaType")
fun MediaType.getDefinitions(): Sequence<MediaTypeDefinitionSharedEntity> = definitions

/** [definitions] of [mediaType], highest priority first. */
@JvmName("definitionsOf")
fun getDefinitions(mediaType: MediaType): Sequence<MediaTypeDefinitionSharedEntity> = mediaType.definitions

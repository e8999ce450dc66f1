/*
 * Builds an initializer that copies registration parameters onto a media type definition entity.
 */
package fleet.common.language

import fleet.api.workspace.document.LanguageId
import fleet.api.workspace.document.MediaType

/**
 * displayName falls back to the languageId name and stays null only when both are null; for
 * example, a null displayName with a language named Kotlin stores Kotlin.
 */
internal fun MediaTypeRegisterMediaTypeDefinitionClosure2x1(mediaType: MediaType,
                                                             languageId: LanguageId?,
                                                             displayName: String?,
                                                             settingsContextName: String?,
                                                             isInternal: Boolean,
                                                             priority: Int) : (MediaTypeDefinitionSharedEntity) -> Unit = {
  it.mediaType = mediaType
  it.languageId = languageId
  it.displayName = displayName ?: languageId?.name
  it.settingsContextKey = settingsContextName
  it.internal = isInternal
  it.priority = priority
}

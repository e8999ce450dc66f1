/*
 * Builds a DetectedLanguage that pairs the media type fixed at construction with the language id
 * of the media type definition passed in.
 */
package fleet.plugins.textmate.frontend

import fleet.api.workspace.document.MediaType
import fleet.common.language.MediaTypeDefinitionSharedEntity
import fleet.frontend.language.DetectedLanguage

class TextmatePluginLoadClosure1x2x1x1x1x7x2x1(private val mediaType: MediaType) : (MediaTypeDefinitionSharedEntity) -> DetectedLanguage {
  override fun invoke(definition: MediaTypeDefinitionSharedEntity): DetectedLanguage = DetectedLanguage(mediaType, definition.languageId)
}

/*
 * Detection result: a media type plus an optional language id.
 */
package fleet.frontend.language

import fleet.api.workspace.document.LanguageId
import fleet.api.workspace.document.MediaType

data class DetectedLanguage(val mediaType: MediaType, val languageId: LanguageId?)

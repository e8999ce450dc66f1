/*
 * Builds the fallback formatting settings: one global entry from the tab size and indent style
 * settings queried with no media type, plus one entry per media type from lookupUniqueMediaTypes
 * with the same two settings queried for that type. Each entry takes its indent size straight from
 * the tab size value. It sets useSpaces only when the indent style equals Spaces, so any other
 * style value gives false. Both parts are returned together in one FormattingFallbackSettings.
 */
package fleet.frontend.code.formatter.impl

import fleet.common.language.lookupUniqueMediaTypes
import fleet.common.settings.querySettingsKey
import fleet.frontend.editor.EditorIndentStyle
import fleet.frontend.editor.SharedEditorSettingsKeys
import fleet.frontend.editor.editorConfigDefaults
import fleet.protocol.code.formatter.FormattingFallbackSettings
import fleet.protocol.code.formatter.FormattingSettings

internal object FormattingSettingsSyncQueryFallbackSettingsClosure : () -> FormattingFallbackSettings {
    override fun invoke(): FormattingFallbackSettings {
        // Both query arguments are null here, while the per-type loop below passes the media type
        // as the second argument; this pair becomes the first argument of the result.
        val defaultsFallback = SharedEditorSettingsKeys.tabSize.querySettingsKey(null, null).let { tabSize ->
            FormattingSettings(
                indentSize = tabSize,
                useSpaces = SharedEditorSettingsKeys.indentStyle.querySettingsKey(null, null) == EditorIndentStyle.Spaces
            )
        }

        // associate keeps the last pair for a key seen twice, so each media type ends up mapped to
        // exactly one FormattingSettings.
        val defaultPerMediaType = lookupUniqueMediaTypes().associate {
            val mediaType = it.mediaType
            val formattingSettings = SharedEditorSettingsKeys.tabSize.querySettingsKey(null, mediaType).let { tabSize ->
                FormattingSettings(
                    indentSize = tabSize,
                    useSpaces = SharedEditorSettingsKeys.indentStyle.querySettingsKey(null, mediaType) == EditorIndentStyle.Spaces
                )
            }
            mediaType to formattingSettings
        }
        val config = editorConfigDefaults()
        val adjusted = defaultPerMediaType.mapValues { (mediaType, fallbackSettings) ->
            // editorConfig defaults don't change the per-media-type settings yet
            if (config.containsKey(mediaType)) {
                fallbackSettings
            }
            else {
                fallbackSettings
            }
        }
        return FormattingFallbackSettings(defaultsFallback, adjusted)
    }
}

package fleet.plugins.markdown.frontend.language

import fleet.plugins.markdown.frontend.MarkdownSettings

/**
 * Reads the setting on each call, so callers always see its current value.
 */
internal object CodeFenceHighlightingIsHighlightingEnabledClosure : () -> Boolean {
    override fun invoke(): Boolean = MarkdownSettings.isCodeFenceEditorHighlightingEnabled
}

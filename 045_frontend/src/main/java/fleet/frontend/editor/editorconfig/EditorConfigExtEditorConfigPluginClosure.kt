/*
 * Exposes createTabEditorConfig as a singleton zero-argument function returning an EditorConfig.
 */
package fleet.frontend.editor.editorconfig

import org.ec4j.core.model.EditorConfig

internal object EditorConfigExtEditorConfigPluginClosure : () -> EditorConfig by ::createTabEditorConfig

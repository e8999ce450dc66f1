package fleet.frontend.ui.editor

import fleet.frontend.editor.EditorRenderingSettingsKeys
import fleet.util.openmap.BoundedOpenMap
import fleet.util.openmap.MutableBoundedOpenMap
import kotlinx.collections.immutable.persistentHashMapOf
import elnovia.model.components.editor.EditorSettingsDomain
import elnovia.model.components.editor.RenderLineNumbers

/**
 * Starts from an empty map and turns off most decorations for the simple editor, keeping line
 * numbers on and disabling overscroll. The map is frozen with persistent().
 */
public fun defaultSimpleEditorViewSettings(): BoundedOpenMap<EditorSettingsDomain, Any> {
    return MutableBoundedOpenMap.from<EditorSettingsDomain, Any>(persistentHashMapOf()).run {
        set(EditorRenderingSettingsKeys.showScrollbarMarks.toEditorSettingsKey(), false)
        set(EditorRenderingSettingsKeys.showStatusBar.toEditorSettingsKey(), false)
        set(EditorRenderingSettingsKeys.showNavBar.toEditorSettingsKey(), false)
        set(EditorRenderingSettingsKeys.showBreakpoints.toEditorSettingsKey(), false)
        set(EditorRenderingSettingsKeys.showFoldings.toEditorSettingsKey(), false)
        set(EditorRenderingSettingsKeys.lineNumbers.toEditorSettingsKey(), RenderLineNumbers.On)
        set(EditorRenderingSettingsKeys.showFileTemplatesSuggestion.toEditorSettingsKey(), false)
        set(EditorRenderingSettingsKeys.showChooseLanguageSuggestion.toEditorSettingsKey(), false)
        set(EditorRenderingSettingsKeys.showFloatingDebugPanel.toEditorSettingsKey(), false)
        set(EditorRenderingSettingsKeys.overscrollKind.toEditorSettingsKey(), "None")
        persistent()
    }
}

package fleet.frontend.ui.editor

import fleet.util.openmap.BoundedOpenMap
import elnovia.model.components.editor.EditorSettingsDomain

/** The settings of an editor shown as a preview ([previewEditorSettings]), for callers that ask for them by function. */
fun getPreviewEditorSettings(): BoundedOpenMap<EditorSettingsDomain, Any> = previewEditorSettings

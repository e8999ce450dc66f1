package fleet.diff.frontend

import fleet.common.document.EditorEntity
import fleet.util.openmap.BoundedOpenMap
import elnovia.ElnoviaContext
import elnovia.model.components.editor.EditorSettingsDomain

/**
 * Settings of the left editor as an interline shows it: the stored settings of its file and media
 * type, with line numbers on and the breakpoint and suggestion widgets off.
 */
internal fun ElnoviaContext.leftEditorSettings(leftEditor: EditorEntity): BoundedOpenMap<EditorSettingsDomain, Any> =
  DiffInterlineViewRenderDiffInterlineSettingsClosure1x1(leftEditor).invoke(this)

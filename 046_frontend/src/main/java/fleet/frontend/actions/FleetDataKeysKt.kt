/*
 * Adds shorthand ActionContext properties over FleetDataKeys and CommonDataKeys. The nullable ones
 * return null when the key is absent. windowManager, windowEntity and splitPanelEntity use !!, so
 * they throw unless the context supplies that value.
 */
@file:JvmName("FleetDataKeysKt")

package fleet.frontend.actions

import fleet.common.document.EditorEntity
import fleet.frontend.layout.SplitPanelEntity
import fleet.frontend.layout.TabGroupEntity
import fleet.frontend.layout.WindowEntity
import elnovia.model.ActionContext
import elnovia.model.CommonDataKeys
import elnovia.ui.components.editor.IEditorViewport
import elnovia.windowManagement.api.WindowManager

val ActionContext.windowManager: WindowManager get() = get(CommonDataKeys.windowManagerActionDataKey)!!

val ActionContext.lastEditorEntity: EditorEntity? get() = get(FleetDataKeys.lastEditorEntity)

/**
 * Unlike lastEditorEntity above, this reads the derived key, which is null unless the focused
 * editor model shows that same existing entity.
 */
val ActionContext.editorEntity: EditorEntity? get() = get(FleetDataKeys.editorEntity)

val ActionContext.editorViewport: IEditorViewport? get() = get(CommonDataKeys.editorViewport)

val ActionContext.tabGroup: TabGroupEntity? get() = get(FleetDataKeys.tabGroupEntity)

val ActionContext.windowEntity: WindowEntity get() = get(FleetDataKeys.window)!!

val ActionContext.splitPanelEntity: SplitPanelEntity get() = get(FleetDataKeys.splitPanelEntity)!!

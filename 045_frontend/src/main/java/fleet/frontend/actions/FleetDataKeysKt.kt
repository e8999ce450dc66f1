/*
 * Offers shorthand ActionContext properties that read entries from FleetDataKeys and
 * CommonDataKeys, compiled under a fixed JVM class name.
 */
@file:JvmName("FleetDataKeysKt")

package fleet.frontend.actions

import fleet.common.document.EditorEntity
import fleet.frontend.layout.FleetWindowLayoutEntity
import fleet.frontend.layout.SplitPanelEntity
import fleet.frontend.layout.TabGroupEntity
import fleet.frontend.layout.WindowEntity
import elnovia.model.ActionContext
import elnovia.model.CommonDataKeys
import elnovia.ui.components.editor.IEditorViewport
import elnovia.windowManagement.api.WindowManager

/**
 * Uses !!, so reading this from a context without a window manager throws a NullPointerException.
 * The same holds for windowEntity, windowLayoutEntity and splitPanelEntity.
 */
val ActionContext.windowManager: WindowManager get() = get(CommonDataKeys.windowManagerActionDataKey)!!
val ActionContext.lastEditorEntity: EditorEntity? get() = get(FleetDataKeys.LastEditorEntity)
/**
 * Reads the derived key, so it is null whenever the last editor entity does not match the focused
 * editor model.
 */
val ActionContext.editorEntity get(): EditorEntity? = this[FleetDataKeys.EditorEntity]
private val ActionContext.editorViewport get(): IEditorViewport? = this[CommonDataKeys.editorViewport]

// Fleet specific data keys
val ActionContext.tabGroup: TabGroupEntity? get() = this[FleetDataKeys.TabGroupEntity]
val ActionContext.windowEntity: WindowEntity get() = this[FleetDataKeys.Window]!!
val ActionContext.windowLayoutEntity: FleetWindowLayoutEntity get() = this[FleetDataKeys.WindowLayout]!!
val ActionContext.splitPanelEntity: SplitPanelEntity get() = this[FleetDataKeys.SplitPanelEntity]!!

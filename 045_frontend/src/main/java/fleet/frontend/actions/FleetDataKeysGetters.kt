package fleet.frontend.actions

import fleet.common.document.EditorEntity
import fleet.frontend.layout.FleetWindowLayoutEntity
import fleet.frontend.layout.SplitPanelEntity
import elnovia.model.ActionContext
import elnovia.windowManagement.api.WindowManager

// The properties of FleetDataKeysKt under the names of their getters, as many callers write them.

fun getWindowManager(actionContext: ActionContext): WindowManager = actionContext.windowManager

@JvmName("getWindowManagerOf")
fun ActionContext.getWindowManager(): WindowManager = windowManager

fun getLastEditorEntity(actionContext: ActionContext): EditorEntity? = actionContext.lastEditorEntity

@JvmName("getLastEditorEntityOf")
fun ActionContext.getLastEditorEntity(): EditorEntity? = lastEditorEntity

fun getWindowLayoutEntity(actionContext: ActionContext): FleetWindowLayoutEntity = actionContext.windowLayoutEntity

fun getSplitPanelEntity(actionContext: ActionContext): SplitPanelEntity = actionContext.splitPanelEntity

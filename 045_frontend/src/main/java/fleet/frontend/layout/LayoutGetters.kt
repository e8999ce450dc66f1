package fleet.frontend.layout

import fleet.common.document.DocumentEntity
import fleet.common.document.EditorEntity
import kotlin.reflect.KClass

// Properties of the layout under the names of their getters, and small questions about a layout.

fun TabEntity.getTabGroup(): TabGroupEntity? = tabGroup

fun EditorEntity.getSharedLayout(): EditorSharedLayoutEntity? = sharedLayout

fun DocumentEntity.getSharedEditorLayouts(): Set<EditorSharedLayoutEntity> = sharedEditorLayouts

/** The nearest of this entity and its ancestors that is a [kClass], if any. */
fun <T : LayoutEntity> LayoutEntity.parentOrSelf(kClass: KClass<T>): T? =
  generateSequence(this) { it.parent }.firstOrNull { kClass.isInstance(it) }?.let { kClass.java.cast(it) }

/** The panel of its window that this tab group lies in, or null outside the panels. */
fun TabGroupEntity.toToolPosition(): ToolPosition? {
  val panel = parentOrSelf(SplitPanelEntity::class) ?: return null
  val window = panel.parentOrSelf(FleetWindowLayoutEntity::class) ?: return null
  return when (panel) {
    window.leftPanel -> ToolPosition.LeftPanel
    window.rightPanel -> ToolPosition.RightPanel
    window.bottomPanel -> ToolPosition.BottomPanel
    window.mainPanel -> ToolPosition.MainPanel
    else -> null
  }
}

/** Whether this tab is the active one of its tab group. */
val TabEntity.isActiveTab: Boolean
  get() = tabGroup?.active == this

@JvmName("isActiveTabOf")
fun isActiveTab(tab: TabEntity): Boolean = tab.isActiveTab

/** The window layout that this entity lies in, if any. */
fun LayoutEntity.windowLayout(): FleetWindowLayoutEntity? = parentOrSelf(FleetWindowLayoutEntity::class)

/** The dialogs shown over [window], in the order they were shown. */
fun getDialogs(window: WindowRootLayoutEntity): List<LayoutEntity> = window.dialogs

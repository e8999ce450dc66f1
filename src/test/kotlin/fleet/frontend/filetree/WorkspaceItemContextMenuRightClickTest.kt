package fleet.frontend.filetree

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerButton
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import elnovia.ElnoviaContext
import elnovia.ReadScope
import elnovia.StateCell
import elnovia.model.Propagate
import elnovia.ui.components.mouseInput
import elnovia.ui.core.FocusNode
import elnovia.ui.core.withFocusNode
import elnovia.ui.withModifier
import elnovia.windowManagement.api.MouseButton
import fleet.compose.theme.components.MenuOrigin
import java.lang.reflect.Proxy
import javax.swing.SwingUtilities
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertTrue

class WorkspaceItemContextMenuRightClickTest {
  private class Var<T>(var value: T) : StateCell<T> {
    override fun ReadScope.read(): T = value
    override fun update(f: (T) -> T) { value = f(value) }
  }

  @Test
  fun aRightPressOnARowOpensTheRowsMenuAndTheTreesOnlyInEmptySpace() {
    val item = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(WorkspaceTreeItem::class.java)) { proxy, method, args ->
      when (method.name) { "hashCode" -> 1; "equals" -> proxy === args[0]; else -> "item" }
    } as WorkspaceTreeItem
    val rowOrigin = Var<MenuOrigin?>(null)
    val treeOrigin = Var<MenuOrigin?>(null)
    lateinit var scene: ImageComposeScene
    fun rightPress(y: Float) = SwingUtilities.invokeAndWait {
      scene.sendPointerEvent(PointerEventType.Press, Offset(30f, y), button = PointerButton.Secondary)
      scene.sendPointerEvent(PointerEventType.Release, Offset(30f, y), button = PointerButton.Secondary)
    }
    SwingUtilities.invokeAndWait {
      scene = ImageComposeScene(200, 200)
      scene.setContent {
        ElnoviaContext.Root.withFocusNode(FocusNode.Root("root", "test", isFocused = { true })) { context ->
          // The tree's right-press handler (its menu of empty space) around one row with the row's menu, as the files
          // tree puts them.
          val tree = Modifier.size(200.dp).mouseInput(
            handler = WorkspaceTreeFileTreeViewClosure1x3x4x1(treeOrigin, LocalDensity.current),
            propagate = Propagate.CONTINUE, mouseButton = MouseButton.Right)
          Box(tree) {
            context.withModifier(Modifier.workspaceItemContextMenu(item, rowOrigin, false, FilesTreeOptions(true, true, true))) {
              Box(Modifier.size(200.dp, 20.dp))
            }
          }
        }
      }
      scene.render()
    }
    // The scene is not drawn again, so the menus themselves (made by the plugin) are not composed.
    rightPress(10f)
    assertTrue(rowOrigin.value is MenuOrigin.MouseClickPoint)
    assertEquals(null, treeOrigin.value)
    rightPress(150f)
    assertTrue(treeOrigin.value is MenuOrigin.MouseClickPoint)
    SwingUtilities.invokeAndWait { scene.close() }
  }
}

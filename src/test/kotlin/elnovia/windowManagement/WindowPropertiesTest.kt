package elnovia.windowManagement

import elnovia.windowManagement.api.CommandExecutor
import elnovia.windowManagement.api.ElementState
import elnovia.windowManagement.api.Event
import elnovia.windowManagement.api.FileManager
import elnovia.windowManagement.api.ModifiersState
import elnovia.windowManagement.api.MouseButton
import elnovia.windowManagement.api.Point
import elnovia.windowManagement.api.PropertyHolder
import elnovia.windowManagement.api.PropertyKey
import elnovia.windowManagement.api.Window
import elnovia.windowManagement.api.WindowManager
import elnovia.windowManagement.api.letIfIs
import elnovia.windowManagement.extensions.FileManagerPropertyKeys
import elnovia.windowManagement.extensions.FleetUtilCommandExecutor
import elnovia.windowManagement.extensions.FleetUtilPropertyHolder
import elnovia.windowManagement.extensions.implementProperty
import elnovia.windowManagement.extensions.WindowEvent
import elnovia.windowManagement.extensions.WindowManagerPropertyKeys
import elnovia.windowManagement.extensions.WindowPropertyKeys
import elnovia.windowManagement.extensions.button
import elnovia.windowManagement.extensions.displayName
import elnovia.windowManagement.extensions.focused
import elnovia.windowManagement.extensions.getWindowId
import elnovia.windowManagement.extensions.revealFileInManager
import elnovia.windowManagement.extensions.state
import elnovia.windowManagement.extensions.window
import java.nio.file.Path
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNull
import kotlin.test.assertTrue

class WindowPropertiesTest {
  @Test
  fun setNotifiesSubscribersUntilCancelled() {
    var title = "a"
    val holder = FleetUtilPropertyHolder<Window> {
      implementProperty(WindowPropertyKeys.title, { title }, { title = it })
    }
    val seen = mutableListOf<String>()
    val (initial, subscription) = holder.subscribeToProperty(WindowPropertyKeys.title) { seen.add(it) }!!
    assertEquals("a", initial)
    assertTrue(holder.set(WindowPropertyKeys.title, "b").isSuccess)
    subscription.cancel()
    holder.set(WindowPropertyKeys.title, "c")
    assertEquals(listOf("b"), seen)
    assertEquals("c", holder.get(WindowPropertyKeys.title))
  }

  @Test
  fun missingPropertiesAndReadOnlyKeysFail() {
    val holder = FleetUtilPropertyHolder<Window> {
      implementProperty(WindowPropertyKeys.focused, { true }, null)
    }
    assertNull(holder.get(WindowPropertyKeys.size))
    assertNull(holder.subscribeToProperty(WindowPropertyKeys.size) {})
    assertTrue(holder.set(WindowPropertyKeys.focused, false).isFailure)
  }

  @Test
  fun fileManagerRunsOnlyItsCommandsAndFallsBackToAGenericName() {
    val revealed = mutableListOf<Path>()
    val executor = FleetUtilCommandExecutor<FileManager> {
      implementCommand(FileManagerPropertyKeys.revealFile) { revealed.add(it) }
    }
    val fileManager = object : FileManager, CommandExecutor<FileManager> by executor {
      override fun <V> subscribeToProperty(propertyKey: PropertyKey<V, in FileManager>, handleUpdatedValue: (V) -> Unit): Pair<V, PropertyHolder.Subscription>? = null
      override fun <V> get(propertyKey: PropertyKey<V, in FileManager>): V? = null
      override fun <V : Any> set(propertyKey: PropertyHolder.WritablePropertyKey<V, in FileManager>, value: V): Result<Unit> = Result.failure(UnsupportedOperationException())
    }
    assertTrue(fileManager.revealFileInManager(Path.of("/tmp/x")).isSuccess)
    assertEquals(listOf(Path.of("/tmp/x")), revealed)
    assertTrue(fileManager.execute(FileManagerPropertyKeys.openFile, Path.of("/tmp")).isFailure)
    assertEquals("File Manager", fileManager.displayName)
  }

  @Test
  fun eventFactoriesKeepTheirFieldsAndType() {
    val focus: Event<out WindowEvent> = WindowEvent.focusChanged(windowId = 7, isFocused = true)
    assertEquals(true, focus.letIfIs(WindowEvent.FocusChanged) { it.focused })
    assertNull(focus.letIfIs(WindowEvent.MouseInput) { it.button })
    assertEquals(7L, focus.getWindowId())
    val click = WindowEvent.mouseInput(1, Point.ZERO, Point.ZERO, ElementState.Released, MouseButton.Right, emptySet(), ModifiersState.NONE)
    assertEquals(MouseButton.Right, click.button)
    assertEquals(ElementState.Released, click.state)
  }

  private fun fakeWindow(id: Long): Window {
    val holder = FleetUtilPropertyHolder<Window> {}
    val executor = FleetUtilCommandExecutor<Window> {}
    return object : Window, PropertyHolder<Window> by holder, CommandExecutor<Window> by executor {
      override val windowId: Long = id
    }
  }

  @Test
  fun windowManagerFindsOpenWindowsById() {
    val open = listOf(fakeWindow(1), fakeWindow(2))
    val manager = object : WindowManager {
      @Suppress("UNCHECKED_CAST")
      override fun <V> get(propertyKey: PropertyKey<V, in WindowManager>): V? =
        if (propertyKey == WindowManagerPropertyKeys.windows) open as V else null
    }
    assertEquals(2L, manager.window(2)?.windowId)
    assertNull(manager.window(3))
    assertNull(object : WindowManager {}.window(1))
  }
}

package elnovia.ui.components.tree

import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.InternalComposeUiApi
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import elnovia.ui.components.LocalTriggerChords
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerButton
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.unit.dp
import elnovia.ElnoviaContext
import elnovia.model.CommonDataKeys
import elnovia.model.CommonTrigger
import elnovia.model.Propagate
import elnovia.model.performAction
import elnovia.readNonReactive
import elnovia.stateCellNoRemember
import elnovia.ui.components.list.SpeedSearchOptions
import elnovia.ui.core.FocusNode
import elnovia.ui.core.actionContext
import elnovia.ui.core.withFocusNode
import fleet.compose.foundation.FocusBinding
import fleet.compose.foundation.focusBinding
import fleet.frontend.keymap.KeymapOS
import fleet.frontend.keymap.KeymapSource
import fleet.plugins.keymap.frontend.KeymapChange
import fleet.plugins.keymap.frontend.applyBindings
import fleet.plugins.keymap.frontend.parseKeymap
import javax.swing.SwingUtilities
import kotlin.test.Test
import kotlin.test.assertEquals

class TreeSpeedSearchTest {
  private fun leaf(key: String) = TreeItem(key, key, expandable = false, textToMatch = key) { _, _ -> Box(Modifier.size(20.dp)) }

  // The file tree hands its speed search to treeView in its options (as the file tree does: not focusable, rows take the
  // focus); typing in it selected nothing.
  @Test
  fun typingInATreeWithSpeedSearchOptionsSelectsTheMatchingRow() = assertEquals(listOf("alpha", "gamma"), cursorsAfterTyping(escape = false))

  // Escape in the speed search's field left it open with its query: the field's popup kept the key.
  @Test
  fun escapeInTheFieldClosesTheSearchSoThatTypingStartsANewOne() = assertEquals(listOf("alpha", "gamma", "alpha"), cursorsAfterTyping(escape = true))

  // Letters typed fast after the first (before the field showed and took the focus) were lost or took the place of the
  // query: gam typed gave gm or m.
  @Test
  fun lettersTypedWhileTheFieldIsBeingShownGoOnTheQuery() = assertEquals(listOf("alpha", "gam", "gamma"), cursorsAfterTyping(escape = false, fast = true))

  // In the window (its views inside its focus binding) letters typed 40 ms apart were lost now and then while the field came.
  @Test
  fun lettersTypedWhileTheFieldComesInTheWindowGoOnTheQuery() = assertEquals(listOf("alpha", "gam", "gamma"), cursorsAfterTyping(escape = false, fast = true, bound = true))

  // Down, Up and Enter in the field did nothing in the file tree: its place held no list actions for them. They go among
  // the rows that match g (past x, and no further than gm).
  @Test
  fun downUpAndEnterInTheFieldMoveAndConfirmInTheTree() = assertEquals(
    listOf("alpha", "gamma", "gm", "gm", "gamma", "confirmed gamma", "gamma"),
    cursorsAfterTyping(escape = false, query = "g", keys = listOf(Key.DirectionDown, Key.DirectionDown, Key.DirectionUp, Key.Enter)),
  )

  // After Escape in the field the keys reached the tree only after a click on a row: Down went nowhere.
  @Test
  fun afterEscapeTheTreeTakesTheKeysAgain() = assertEquals(listOf("alpha", "gamma", "x", "alpha"), cursorsAfterTyping(escape = true, keysAfterEscape = listOf(Key.DirectionDown)))

  // While the field showed, a click on a row did nothing: the field's popup lay over the tree and took the window's clicks.
  @Test
  fun aClickOnARowWhileTheFieldShowsMovesTheCursor() = assertEquals(listOf("alpha", "gamma", "beta"), cursorsAfterTyping(escape = false, clickAt = 30f))

  // While the field showed, the letters typed for a view that took the focus (Go To's query, Ctrl+K) went on to the field:
  // its popup held the window's keys. The field loses the focus, the search closes, and the keys go to the view.
  @Test
  fun aViewThatTakesTheFocusWhileTheFieldShowsGetsTheKeys() = assertEquals(listOf("alpha", "gamma", "", listOf(Key.A)), cursorsAfterTyping(escape = false, otherView = true))

  /**
   * The cursor after a click on alpha, after [query] typed, after each of [keys] sent to the field, after a click on the row at
   * [clickAt], and (with [escape]) after Escape in the field and al typed; with [otherView], the query and the keys that view
   * got after it took the focus and A was pressed.
   */
  @OptIn(InternalComposeUiApi::class)
  private fun cursorsAfterTyping(escape: Boolean, fast: Boolean = false, bound: Boolean = false, query: String = "ga", keys: List<Key> = emptyList(), keysAfterEscape: List<Key> = emptyList(),
                                 clickAt: Float? = null, otherView: Boolean = false): List<Any?> {
    val state = stateCellNoRemember(ElnoviaContext.Root.elnoviaState) { TreeState() }
    val root = TreeItem("root", "root", expandable = true, visible = false, children = { listOf(leaf("alpha"), leaf("beta"), leaf("gamma"), leaf("x"), leaf("gm"), leaf("m")) }) { _, _ -> }
    val cursors = arrayListOf<Any?>()
    val model = TreeModel(root, TreeViewOptions(isFocusable = false, speedSearchOptions = SpeedSearchOptions.Default()), state,
                          onConfirm = { items -> cursors += "confirmed " + items.joinToString { it.key.toString() }; Propagate.STOP },
                          search = stateCellNoRemember(ElnoviaContext.Root.elnoviaState) { "" })
    val focusRoot = FocusNode.Root("root", "test", isFocused = { true })
    lateinit var scene: ImageComposeScene
    val other = FocusRequester()
    val otherKeys = arrayListOf<Key>()
    fun settle() = repeat(5) { Thread.sleep(150); SwingUtilities.invokeAndWait { scene.render() } }
    SwingUtilities.invokeAndWait {
      scene = ImageComposeScene(200, 100)
      // the bundled keymap as the keymap worker reads it
      val text = KeymapChange::class.java.module.getResourceAsStream("fleet/keymap/fleet.json")!!.readAllBytes().decodeToString()
      val keymap = applyBindings(parseKeymap(text, KeymapSource.DEFAULT, KeymapOS.LINUX)).groupBy({ it.chord }, { it.trigger }).mapValues { it.value.toSet() }
      scene.setContent { CompositionLocalProvider(LocalTriggerChords provides keymap) { ElnoviaContext.Root.withFocusNode(focusRoot) { context ->
        // the other view (Go To's query) inside the window's focus binding, beside the tree
        if (bound || otherView) context.Box(Modifier.focusBinding(FocusBinding.unbound<Unit>(null))) {
          context.treeView(model)
          if (otherView) Box(Modifier.size(1.dp).focusRequester(other).onKeyEvent { otherKeys += it.key; true }.focusable())
        } else context.treeView(model) } } }
      scene.render()
      scene.sendPointerEvent(PointerEventType.Press, Offset(50f, 10f), timeMillis = 1000, button = PointerButton.Primary)
      scene.sendPointerEvent(PointerEventType.Release, Offset(50f, 10f), timeMillis = 1010, button = PointerButton.Primary)
    }
    settle()
    cursors += state.readNonReactive().cursor?.key
    // typed as the window hands it to its focus path
    fun type(text: String) = SwingUtilities.invokeAndWait {
      actionContext(focusRoot.eventReceivers.first(), includeChildren = false).put(CommonDataKeys.typedText, text).performAction(CommonTrigger.Typing)
    }
    if (!fast) type(query) else {
      // g, the search opens (one frame), then a and m
      type("g")
      SwingUtilities.invokeAndWait { scene.render() }
      type("a")
      type("m")
    }
    settle()
    if (fast) cursors += model.listModel.searchData.readNonReactive().query
    cursors += state.readNonReactive().cursor?.key
    fun press(key: Key) {
      SwingUtilities.invokeAndWait {
        scene.sendKeyEvent(KeyEvent(key, KeyEventType.KeyDown))
        scene.sendKeyEvent(KeyEvent(key, KeyEventType.KeyUp))
      }
      settle()
    }
    for (key in keys) {
      press(key)
      if (key != Key.Enter) cursors += state.readNonReactive().cursor?.key
    }
    if (keys.isNotEmpty()) cursors += state.readNonReactive().cursor?.key
    if (clickAt != null) {
      SwingUtilities.invokeAndWait {
        scene.sendPointerEvent(PointerEventType.Press, Offset(50f, clickAt), timeMillis = 5000, button = PointerButton.Primary)
        scene.sendPointerEvent(PointerEventType.Release, Offset(50f, clickAt), timeMillis = 5010, button = PointerButton.Primary)
      }
      settle()
      cursors += state.readNonReactive().cursor?.key
    }
    if (otherView) {
      SwingUtilities.invokeAndWait { other.requestFocus() }
      settle()
      press(Key.A)
      cursors += model.listModel.searchData.readNonReactive().query
      cursors.add(otherKeys.distinct())
    }
    if (escape) {
      press(Key.Escape)
      for (key in keysAfterEscape) press(key).also { cursors += state.readNonReactive().cursor?.key }
      type("al")
      settle()
      cursors += state.readNonReactive().cursor?.key
    }
    SwingUtilities.invokeAndWait { scene.close() }
    return cursors
  }
}

package elnovia.ui.core

import elnovia.ui.events.Chord
import elnovia.ui.events.Input
import elnovia.windowManagement.api.ModifiersState
import elnovia.windowManagement.extensions.CONTROL
import elnovia.windowManagement.api.ModifierKey
import elnovia.windowManagement.extensions.Keys
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertNull
import kotlin.test.assertTrue

class FocusAndChordTest {
  private fun tree(): Triple<FocusNode.Root, FocusNode.Target, FocusNode.Target> {
    val root = FocusNode.Root("root", "test", isFocused = { true })
    val first = FocusNode.Target(root, "first", "test").also { root.addChild(it) }
    val second = FocusNode.Target(root, "second", "test").also { root.addChild(it) }
    return Triple(root, first, second)
  }

  @Test
  fun `focus moves to the next node and input follows it`() {
    val (root, first, second) = tree()
    root.select(first)
    assertEquals(listOf<FocusNode>(first), root.eventReceivers)
    root.select(second)
    assertEquals(second, root.selectedNode)
    assertEquals(listOf<FocusNode>(second), root.eventReceivers)
  }

  @Test
  fun `a modal layer keeps input from the layers under it`() {
    val (root, first, _) = tree()
    root.select(first)
    val popup = FocusNode.Target(first, "popup", "test").also { first.addChild(it); it.isLayerRoot = true }
    root.layerRoots = listOf(popup)
    assertEquals(1, popup.layerIndex)
    assertEquals(listOf<FocusNode>(popup, first), root.eventReceivers)
    popup.modal = true
    assertEquals(listOf<FocusNode>(popup), root.eventReceivers)
    popup.detach()
    assertTrue(root.layerRoots.isEmpty())
  }

  @Test
  fun `a chord parses from the keymap form and matches its keystrokes`() {
    val chord = Chord.fromKeymapRepresentation("ctrl-k ctrl-s").getOrThrow()
    val ctrlK = Input.Keystroke(Keys.k, ModifiersState(ModifierKey.CONTROL))
    val ctrlS = Input.Keystroke(Keys.s, ModifiersState(ModifierKey.CONTROL))
    assertTrue(chord.startsWith(listOf(ctrlK)))
    assertFalse(chord.matches(listOf(ctrlK)))
    assertTrue(chord.matches(listOf(ctrlK, ctrlS)))
    assertFalse(chord.matches(listOf(ctrlS, ctrlK)))
    assertEquals("ctrl-k ctrl-s", chord.toKeymapRepresentation())
    assertNull(Chord.fromKeymapRepresentation("ctrl-a-b").getOrNull())
  }
}

/*
 * Turns key bindings of triggers into display text for the chat empty states: one helper builds
 * the history sentence for the Default hint, the other gives a keystroke's parts as a list for
 * promotions.
 */
@file:JvmName("AiChatEmptyStateKt")

package fleet.ai.frontend.view

import androidx.compose.runtime.Composable
import elnovia.ReadScope
import elnovia.model.CommonTrigger
import elnovia.model.Trigger
import elnovia.ui.components.triggerToChord
import elnovia.ui.components.triggerToShortcut
import elnovia.ui.events.Input
import elnovia.ui.events.getPresentableText

/**
 * Marked composable so it can be called from the Default state's composable inputHint lambda.
 */
@Composable
fun ReadScope.historyPlaceHolder(): String {
  val shortcut = triggerToShortcut(CommonTrigger.GotoPrevHistoryItem)
  return "Use $shortcut for history."
}

// Splits the first keystroke bound to the trigger into its modifier names followed by the key name.
internal fun ReadScope.toShortcut(trigger: Trigger): List<String> {
  val chord = triggerToChord(trigger)
  // Gives an empty list when the trigger has no chord or its chord contains no keystroke.
  return chord?.inputs?.filterIsInstance<Input.Keystroke>()?.firstOrNull()
    ?.let { keystroke ->
      val modifiers = keystroke.modifiers.getPresentableText().split("+").filter { !it.isEmpty() }
      // The key name is whatever follows the modifier text: a presentable name "Ctrl+K" with
      // modifier text "Ctrl+" gives "K".
      val keyName = keystroke.presentableName.substring(keystroke.modifiers.getPresentableText().length)
      modifiers + listOf(keyName)
    }
           ?: emptyList()
}

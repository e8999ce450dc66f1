package elnovia.ui.components

import androidx.compose.foundation.text.BasicText
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.text.TextStyle
import fleet.compose.theme.getTheme
import fleet.compose.theme.keys.ThemeKeys
import elnovia.ElnoviaContext
import elnovia.ReadScope
import elnovia.model.Trigger
import elnovia.ui.events.Chord

/** The shortcuts (as shown to the user, e.g. "⌘C") that the keymap in force binds to a trigger. */
fun interface TriggerShortcuts {
  fun shortcuts(trigger: Trigger): List<String>
}

/** The keymap of the views; the keymap layer provides it, and without one no trigger has a shortcut. */
val LocalTriggerShortcuts: ProvidableCompositionLocal<TriggerShortcuts> = staticCompositionLocalOf { TriggerShortcuts { emptyList() } }

/** The first shortcut bound to [trigger], or null when no key is bound to it. */
@Composable
@ReadOnlyComposable
fun ReadScope.triggerToShortcut(trigger: Trigger): String? = LocalTriggerShortcuts.current.shortcuts(trigger).firstOrNull()

/** The shortcut of [trigger] in the secondary text color; nothing when no key is bound to it. */
@Composable
fun ElnoviaContext.shortcutLabel(trigger: Trigger) {
  val shortcut = triggerToShortcut(trigger) ?: return
  BasicText(shortcut, style = TextStyle(color = getTheme()[ThemeKeys.textSecondary]))
}

/** The keys of [chord] in the secondary text color. */
@Composable
fun ElnoviaContext.shortcutLabel(chord: Chord) {
  BasicText(chord.presentableText(), style = TextStyle(color = getTheme()[ThemeKeys.textSecondary]))
}

/** The first shortcut bound to [trigger] in [context]'s keymap, or null when no key is bound to it. */
@Composable
@ReadOnlyComposable
@JvmName("triggerToShortcutIn")
fun triggerToShortcut(context: ReadScope, trigger: Trigger): String? = context.triggerToShortcut(trigger)

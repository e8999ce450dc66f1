package fleet.compose.theme

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf
import elnovia.model.Trigger
import elnovia.ui.events.Chord

/**
 * The chord that the keymap prefers for each trigger (an action id, ...), for views that show a shortcut next to
 * an entry. The keymap provides it (fleet.frontend.keymap's triggerToPreferredChord()); where none is provided no
 * trigger has a chord, and views show no shortcut.
 */
val LocalTriggerToPreferredChord: ProvidableCompositionLocal<Map<Trigger, Chord>> = staticCompositionLocalOf { emptyMap() }

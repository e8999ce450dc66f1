package elnovia.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.runtime.staticCompositionLocalOf
import elnovia.ElnoviaKey
import elnovia.ReadScope
import elnovia.model.Trigger
import elnovia.ui.events.Chord
import elnovia.ui.events.DEFAULT_KEYMAP

/** The keymap in force in the views; the window provides its keymap here. */
val LocalTriggerChords: ProvidableCompositionLocal<Map<Chord, Set<Trigger>>> = staticCompositionLocalOf { DEFAULT_KEYMAP }

/** The keymap in force for code that reads through a [ReadScope]; [DEFAULT_KEYMAP] when none is bound. */
val TriggerChordsKey: ElnoviaKey<Map<Chord, Set<Trigger>>> = ElnoviaKey("TriggerChords")

/** The chord with the fewest inputs that [keymap] binds to [trigger], or null when none is bound. */
fun chordOf(keymap: Map<Chord, Set<Trigger>>, trigger: Trigger): Chord? =
  keymap.entries.filter { trigger in it.value }.minByOrNull { it.key.inputs.size }?.key

/** The shortest chord bound to [trigger] in the keymap bound to this scope, or null when no key is bound to it. */
fun ReadScope.triggerToChord(trigger: Trigger): Chord? = chordOf(TriggerChordsKey.valueOrNull ?: DEFAULT_KEYMAP, trigger)

/** The shortest chord bound to [trigger] in the keymap in force, or null when no key is bound to it. */
@Composable
@ReadOnlyComposable
fun triggerToChord(trigger: Trigger): Chord? = chordOf(LocalTriggerChords.current, trigger)

/*
 * Ties a chord to its trigger and keymap source; trigger serializes through TriggerSerializer.
 */
package fleet.frontend.keymap

import kotlinx.serialization.Serializable
import elnovia.model.Trigger
import elnovia.ui.events.Chord

@Serializable
data class KeymapBinding(
  val chord: Chord,
  @Serializable(with = TriggerSerializer::class)
  val trigger: Trigger,
  val source: KeymapSource,
)

/*
 * Supplies the chord-to-triggers map from chordToTriggers(); the context argument is ignored, so
 * every context gets the same call.
 */
package fleet.frontend.ui.internal.inspector

import fleet.frontend.keymap.chordToTriggers
import elnovia.ElnoviaContext
import elnovia.model.Trigger
import elnovia.ui.events.Chord

internal object UIInspectorUiInspectorClosure : (ElnoviaContext) -> Map<Chord, Set<Trigger>> {
    override fun invoke(context: ElnoviaContext): Map<Chord, Set<Trigger>> = chordToTriggers()
}

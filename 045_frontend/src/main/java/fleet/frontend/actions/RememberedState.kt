/*
 * An immutable snapshot of one action invocation: its identifier, trigger, chord, tags and related
 * context, with a monotonic start mark for measuring elapsed time.
 */
package fleet.frontend.actions

import fleet.util.UID
import kotlin.time.TimeSource
import elnovia.model.ActionId
import elnovia.model.ActionTag
import elnovia.model.Trigger
import elnovia.ui.events.Chord

data class RememberedState(
  val startTime: TimeSource.Monotonic.ValueTimeMark,
  val workspaceId: UID?,

  val identifier: ActionId,
  val trigger: Trigger?,
  val contextLanguageId: String?,
  val toggleState: String?,
  val invocationMethod: String,
  val chord: Chord?,
  val owner: String?,
  val tags: List<ActionTag>,
)

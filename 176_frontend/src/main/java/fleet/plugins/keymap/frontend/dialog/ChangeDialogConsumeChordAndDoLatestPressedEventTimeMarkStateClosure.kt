/*
 * Initial-value supplier for the latest-pressed-event time mark state, which starts as null,
 * meaning no press seen.
 */
package fleet.plugins.keymap.frontend.dialog

import kotlin.time.TimeMark

internal object ChangeDialogConsumeChordAndDoLatestPressedEventTimeMarkStateClosure : () -> TimeMark? {
  override fun invoke(): TimeMark? = null
}

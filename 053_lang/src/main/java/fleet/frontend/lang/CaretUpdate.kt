/*
 * Bundles caret ids to stop tracking with pre-tracked carets and their captured ranges to start
 * tracking.
 */
package fleet.frontend.lang

import andel.CapturedTextRange
import andel.editor.CaretId

import kotlin.Pair

private data class CaretUpdate(val caretsToStopTracking: List<CaretId>, val caretsToTrack: List<Pair<PreTrackedCaretInfo, List<CapturedTextRange>>>)

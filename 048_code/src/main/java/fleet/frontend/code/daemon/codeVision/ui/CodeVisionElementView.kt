/*
 * The contract for a Code Vision element that renders itself as a composable inside an
 * ElnoviaContext.
 */
package fleet.frontend.code.daemon.codeVision.ui

import androidx.compose.runtime.Composable

import elnovia.ElnoviaContext

interface CodeVisionElementView {
  @Composable
  fun ElnoviaContext.render(locate: () -> Pair<Pair<Long, Int>, Long>)
}

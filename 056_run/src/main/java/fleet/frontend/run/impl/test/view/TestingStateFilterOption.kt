/*
 * Pairs hover text with an icon chosen by test count.
 */
package fleet.frontend.run.impl.test.view

import elnovia.model.ThemeKey

internal class TestingStateFilterOption(
  val hoverText: String,
  private val icon: ThemeKey<String>,
  private val zeroIcon: ThemeKey<String> = icon
) {
  /**
   * Zero or negative counts use zeroIcon.
   */
  fun icon(testCount: Int) = if (testCount > 0) icon else zeroIcon
}

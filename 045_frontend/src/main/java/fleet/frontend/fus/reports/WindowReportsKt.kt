/*
 * Provides float rounding helpers for window metrics and registers the window event group with its
 * state reporter.
 */
@file:JvmName("WindowReportsKt")

package fleet.frontend.fus.reports

import fleet.common.fus.eventLogGroup
import fleet.common.fus.stateReporter
import fleet.dock.connectors.fus.FusApiKind
import fleet.kernel.plugins.ContributionScope
import kotlin.math.pow
import kotlin.math.roundToInt

/**
 * Rounds half up to a fixed number of decimals, so 1.256f with places 2 scales to 125.6, rounds to
 * 126 and returns 1.26f.
 */
internal fun Float.roundToDecPlaces(places: Int): Float {
  require(places >= 0)
  val factor = 10.0.pow(places).toFloat()
  return (this * factor).roundToInt() / factor
}

// Truncates toward zero to a multiple of 10^pow.
internal fun Float.roundToPow10(pow: Int): Int {
  require(pow >= 0)
  // With pow 2 the factor is 100, so 1950.7f gives 19.507, truncates to 19 and returns 1900, and
  // -150f returns -100.
  val factor = 10.0.pow(pow.toDouble()).toInt()
  return (this / factor).toInt() * factor
}

fun ContributionScope.registerWindowEvents() {
  eventLogGroup(WindowReports::WindowGroup, FusApiKind.Main)
  stateReporter(::WindowAndScreenReporter)
}

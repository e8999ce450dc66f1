/*
 * Status checks on MarineCell. Running and Waiting are tested by equality and Complete by type
 * check, and each "Not" variant inverts its partner.
 */
@file:JvmName("MarineCellKt")

package fleet.marine.frontend

import fleet.marine.common.MarineCellStatus

fun MarineCell.isNotRunning(): Boolean {
  return !isRunning()
}

fun MarineCell.isRunning(): Boolean {
  return cellStatus == MarineCellStatus.Running
}

fun MarineCell.isNotWaiting(): Boolean {
  return !isWaiting()
}

fun MarineCell.isWaiting(): Boolean {
  return cellStatus == MarineCellStatus.Waiting
}

fun MarineCell.isNotComplete(): Boolean {
  return !isComplete()
}

fun MarineCell.isComplete(): Boolean {
  // This is an is-check, so it matches any Complete value whatever data that value carries.
  return cellStatus is MarineCellStatus.Complete
}

/*
 * Names three shared launch-ship problems: unverified, expired and incompatible.
 */
package fleet.dock.connectors

import fleet.dock.api.LaunchShipProblem

object LaunchShipProblems {
  val unverified = LaunchShipProblem("unverified")
  val expired = LaunchShipProblem("expired")
  val incompatible = LaunchShipProblem("incompatible")
}

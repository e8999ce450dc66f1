package fleet.dock.connectors

import fleet.dock.api.LaunchShipProblem

object LaunchShipProblems {
  val Unverified = LaunchShipProblem("unverified")
  val Expired = LaunchShipProblem("expired")
  val Incompatible = LaunchShipProblem("incompatible")
}

/*
 * A closed set of window regions named as focus places; being sealed, a when over them needs no
 * else branch.
 */
package fleet.frontend.layout

sealed class FleetWindowFocusPlace {
  data object Header : FleetWindowFocusPlace()
  data object LeftPanel : FleetWindowFocusPlace()

  data object MainPanel : FleetWindowFocusPlace()

  data object RightPanel : FleetWindowFocusPlace()

  data object BottomPanel : FleetWindowFocusPlace()
}

package fleet.frontend.run.impl

import fleet.frontend.navigation.Navigation
import fleet.frontend.run.api.RunLocation

// Matches only locations pointing at the same run node; navigation itself does nothing.
internal class RunTabEntityRunViewTypeClosure1x1x1x1x1x1x1(private val location: RunLocation) : (RunLocation) -> Navigation? {
  /**
   * Equality on runNodeId alone means two locations for one node resolve to the same tab.
   */
  override fun invoke(it: RunLocation): Navigation? =
    if (it.runNodeId == location.runNodeId)
      Navigation { }
    else null
}

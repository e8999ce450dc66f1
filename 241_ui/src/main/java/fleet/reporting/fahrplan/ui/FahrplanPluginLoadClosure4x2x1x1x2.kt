/*
 * Snapshots the view's position as a location: its file address plus the current node id, which
 * may be null.
 */
package fleet.reporting.fahrplan.ui

internal class FahrplanPluginLoadClosure4x2x1x1x2(private val view: FahrplanEntity) : Function0<FahrplanLocation> {
  override fun invoke() = FahrplanLocation(
    fileAddress = view.fileEntity.fileAddress,
    nodeId = view.currentLocation
  )
}

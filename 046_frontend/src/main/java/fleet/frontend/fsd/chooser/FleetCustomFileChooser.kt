/*
 * Registers a custom file chooser by creating a FleetCustomFileChooserEntity that holds it.
 */
package fleet.frontend.fsd.chooser

import fleet.kernel.plugins.ContributionPoint
import fleet.kernel.plugins.ContributionScope

@ContributionPoint
fun ContributionScope.customFileChooser(chooser: FleetCustomFileChooser) {
  new(FleetCustomFileChooserEntity::class) {
    this.chooser = chooser
  }
}

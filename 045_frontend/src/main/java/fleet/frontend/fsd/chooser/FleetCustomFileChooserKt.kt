/*
 * Contribution point that creates a new FleetCustomFileChooserEntity and stores the given chooser
 * in its chooser attribute; the JVM class is named FleetCustomFileChooserKt.
 */
@file:JvmName("FleetCustomFileChooserKt")

package fleet.frontend.fsd.chooser

import fleet.kernel.plugins.ContributionPoint
import fleet.kernel.plugins.ContributionScope

@ContributionPoint
fun ContributionScope.customFileChooser(chooser: FleetCustomFileChooser) {
  new(FleetCustomFileChooserEntity) { ent ->
    ent[FleetCustomFileChooserEntity.chooserAttr] = chooser
  }
}

/*
 * Contribution point that registers a formatter by creating an OnTheFlyFormatterEntity holding it,
 * so the formatting service's lookup finds it.
 */
@file:JvmName("FleetOnTheFlyFormatterKt")

package fleet.workspace.code.formatter

import fleet.kernel.plugins.ContributionPoint
import fleet.kernel.plugins.ContributionScope

@ContributionPoint
public fun ContributionScope.onTheFlyFormatter(formatter: FleetOnTheFlyFormatter): Unit {
  new_(OnTheFlyFormatterEntity) {
    it.set(OnTheFlyFormatterEntity.formatterAttr, formatter)
  }
}

package fleet.reporting.fahrplan.ui

import fleet.kernel.plugins.ContributionScope

fun ContributionScope.registerFahrplanActionIds() {
}

/*
 * Typed open-map key for a Long value, scoped to PlacesTreeMetricsKey.
 */
package fleet.frontend.ui.places

import fleet.frontend.places.PlacesTreeMetricsKey
import fleet.util.openmap.Key

internal object PlacesTreeFilesMetrics : Key<Long, PlacesTreeMetricsKey>

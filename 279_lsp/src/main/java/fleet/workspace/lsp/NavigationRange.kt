package fleet.workspace.lsp

import fleet.api.Location
import fleet.api.navigationRange

/**
 * The offsets that navigating to [location] selects.
 */
fun navigationRange(location: Location): Pair<Long, Long> = location.navigationRange()

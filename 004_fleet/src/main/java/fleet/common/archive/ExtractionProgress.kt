package fleet.common.archive

import fleet.api.ExtractProgressInformation
import fleet.common.SimpleProgressProvider
import fleet.common.update

/**
 * Shows how much of the archive is extracted as the fraction of this provider's progresses;
 * nothing changes while the total is unknown.
 */
suspend fun SimpleProgressProvider.progress(information: ExtractProgressInformation?) {
  if (information == null || information.total <= 0) return
  val fraction = (information.extracted.toDouble() / information.total).coerceIn(0.0, 1.0)
  update { progress -> progress.copy(fraction = fraction) }
}

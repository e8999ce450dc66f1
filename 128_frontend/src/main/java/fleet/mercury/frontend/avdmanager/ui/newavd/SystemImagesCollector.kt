/*
 * Collects system image results into the produce-state map of images keyed by category. Error
 * results are only logged and leave the map unchanged. Each success is grouped by category, drops
 * the Forbidden category, and is merged with images already stored under the same category. The
 * merged list is then de-duplicated and sorted before being written back.
 */
package fleet.mercury.frontend.avdmanager.ui.newavd

import androidx.compose.runtime.ProduceStateScope

import fleet.mercury.protocol.avdmanager.AvdSystemImage
import fleet.mercury.protocol.avdmanager.SystemImageResult

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.FlowCollector

internal class SystemImagesCollector(
    private val scope: ProduceStateScope<Map<AvdSystemImage.Category, List<AvdSystemImage>>>,
) : FlowCollector<SystemImageResult> {
    override suspend fun emit(imagesResult: SystemImageResult) {
        when (imagesResult) {
            is SystemImageResult.Error -> {
                logger.error { imagesResult.message }
            }
            is SystemImageResult.Success -> {
                // Grouping and sorting run on Dispatchers.Default. Map addition keeps categories
                // missing from this result and replaces those present: stored {A:[x]} plus grouped
                // {B:[y]} gives {A:[x], B:[y]}.
                scope.value = scope.value + withContext(Dispatchers.Default) {
                    imagesResult.list
                        .groupBy { it.category }
                        .filterKeys { it != AvdSystemImage.Category.Forbidden }
                        .mapValues { (category, images) ->
                            // Local images first, then newest release and target first
                            val systemImagesComparator = Comparator.comparing(SoftwareStepSoftwareStepAllSystemImagesClosure2x1x2x3x1)
                                .thenComparing(Comparator.comparing(SoftwareStepSoftwareStepAllSystemImagesClosure2x1x2x3x2).reversed())
                                .thenComparing(compareBy(SoftwareStepSoftwareStepAllSystemImagesClosure2x1x2x3x3).reversed())

                            (scope.value[category].orEmpty() + images)
                                .distinct()
                                .sortedWith(systemImagesComparator)
                        }
                }
            }
        }
    }
}

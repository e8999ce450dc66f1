/*
 * Suspend function object that starts conversion of the captured SVG files through the service's
 * API. The work is launched in the perform scope's coroutine scope rather than the scope passed to
 * invoke, so invoke returns without waiting for the conversions.
 */
package fleet.mercury.frontend

import fleet.api.FileAddress
import fleet.common.topology.Service
import fleet.frontend.layout.TabEntity
import fleet.mercury.protocol.MercuryAndroidResourcesApi
import kotlinx.coroutines.CoroutineScope
import elnovia.model.PerformScope

internal class SvgConverterConvertSvgToVectorDrawableActionClosure1x1x1x1x1(
  private val mercuryResourcesService: Service<MercuryAndroidResourcesApi>,
  private val svgFileAddresses: List<FileAddress>,
  private val thisCallback: PerformScope,
  private val tabEntity: TabEntity,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    convertSvgToVectorDrawable(mercuryResourcesService.api, svgFileAddresses, thisCallback.coroutineScope, tabEntity)
  }
}

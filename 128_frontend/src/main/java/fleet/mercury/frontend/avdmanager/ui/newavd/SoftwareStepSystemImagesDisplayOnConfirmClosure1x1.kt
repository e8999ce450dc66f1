/*
 * Suspend handler that copies the image currently held in systemImageDelegate onto the
 * NewAvdEntity and clears that entity's properties attribute to null.
 */
package fleet.mercury.frontend.avdmanager.ui.newavd

import androidx.compose.runtime.MutableState

import fleet.kernel.change
import fleet.mercury.common.NewAvdEntity
import fleet.mercury.protocol.avdmanager.AvdSystemImage

import kotlinx.coroutines.CoroutineScope

internal class SoftwareStepSystemImagesDisplayOnConfirmClosure1x1(
  private val entity: NewAvdEntity,
  private val systemImageDelegate: MutableState<AvdSystemImage?>,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(coroutineScope: CoroutineScope) {
    // Both attributes are written in one change block; a null delegate value writes null to the
    // image attribute as well.
    change {
      set(entity, NewAvdEntity.systemImageAttr, systemImageDelegate.value)
      set(entity, NewAvdEntity.propertiesAttr, null) // reset properties
    }
  }
}

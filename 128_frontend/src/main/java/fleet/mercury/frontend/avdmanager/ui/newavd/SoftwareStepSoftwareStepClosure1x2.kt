/*
 * A selection handler that stores the chosen system image category on the entity by writing it
 * into the category attribute inside a change block launched on the given coroutine scope.
 */
package fleet.mercury.frontend.avdmanager.ui.newavd

import fleet.kernel.change
import fleet.mercury.common.NewAvdEntity
import fleet.mercury.protocol.avdmanager.AvdSystemImage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import elnovia.ui.events.HandlerScope

internal class SoftwareStepSoftwareStepClosure1x2(
	private val coroutineScope: CoroutineScope,
	private val entity: NewAvdEntity,
) : (HandlerScope, List<AvdSystemImage.Category>) -> Unit {
	override fun invoke(scope: HandlerScope, selections: List<AvdSystemImage.Category>) {
		// singleOrNull gives null for an empty list or for two or more selections, so only a
		// single pick updates the entity.
		val selection = selections.singleOrNull() ?: return
		coroutineScope.launch {
			change {
				set(entity, NewAvdEntity.systemImageCategoryAttr, selection)
			}
		}
	}
}

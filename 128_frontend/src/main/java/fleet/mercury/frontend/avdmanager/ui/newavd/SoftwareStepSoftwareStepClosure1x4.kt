/*
 * Composable content for the software step that passes the current category-to-images map, the
 * entity and the navigation callbacks to SystemImagesDisplay. Download-status queries go straight
 * to the view model, while each download request is launched as a coroutine.
 */
package fleet.mercury.frontend.avdmanager.ui.newavd

import androidx.compose.runtime.Composable

import androidx.compose.runtime.State
import fleet.mercury.common.NewAvdEntity
import fleet.mercury.protocol.avdmanager.AvdSystemImage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import elnovia.ElnoviaContext
import elnovia.ui.events.HandlerScope

internal class SoftwareStepSoftwareStepClosure1x4(
	private val entity: NewAvdEntity,
	private val onNext: (HandlerScope) -> Unit,
	private val onPrevious: (HandlerScope) -> Unit,
	private val allSystemImagesDelegate: State<Map<AvdSystemImage.Category, List<AvdSystemImage>>>,
	private val viewModel: SoftwareStepViewModel,
	private val coroutineScope: CoroutineScope,
) : @Composable (ElnoviaContext) -> Unit {
	@Composable override fun invoke(scope: ElnoviaContext) {
		with(scope) {
			// Reading the State's value during composition makes this content recompose whenever
			// the map changes.
			val allSystemImages = allSystemImagesDelegate.value

			SystemImagesDisplay(
				entity,
				allSystemImages,
				onNext,
				onPrevious,
				{ image ->
					viewModel.isDownloadingImage(image)
				},
				{ image ->
					coroutineScope.launch {
						// Launching the download returns control to the UI at once instead of
						// blocking the click handler.
						viewModel.downloadImage(image)
					}
				}
			)
		}
	}
}

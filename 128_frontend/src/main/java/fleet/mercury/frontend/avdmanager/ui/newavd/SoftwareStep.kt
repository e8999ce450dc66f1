/*
 * Builds the image-selection step for a new AVD: SoftwareStep loads system images grouped by
 * category, lists the categories, and hands the loaded map to a content closure.
 * SystemImagesDisplay shows the images of the entity's current category and tracks a local
 * selection that is written back to the entity on confirm. SystemImageListItem renders one image
 * and, for remote images, either a download button or a spinner. Reloads happen when the view
 * model's triggerRefetch changes, which restarts the producer in SoftwareStep.
 */
package fleet.mercury.frontend.avdmanager.ui.newavd

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.compose.theme.components.GhostButton
import fleet.compose.theme.components.Spinner
import fleet.frontend.icons.IconKeys
import fleet.mercury.common.NewAvdEntity
import fleet.mercury.frontend.avdmanager.ui.LicenseAgreementDialog
import fleet.mercury.protocol.MercuryAvdManagerApi
import fleet.mercury.protocol.avdmanager.AvdSystemImage
import fleet.mercury.protocol.avdmanager.AvdSystemImage.Category

import kotlinx.coroutines.launch

import elnovia.ElnoviaContext
import elnovia.state
import elnovia.ui.components.list.defaultListState
import elnovia.ui.components.list.listModel
import elnovia.ui.events.HandlerScope


@Composable
fun ElnoviaContext.SoftwareStep(
  entity: NewAvdEntity,
  service: MercuryAvdManagerApi,
  modifier: Modifier = Modifier,
  onNext: (HandlerScope) -> Unit,
  onPrevious: (HandlerScope) -> Unit,
) {
  val coroutineScope = rememberCoroutineScope()
  // Keyed on the service and project root id, so the view model and its refetch counter and
  // license state survive recomposition and are recreated only when either key changes.
  val viewModel: SoftwareStepViewModel = remember(service, entity.sharedProjectRootEntity.id) {
    SoftwareStepViewModel(service, entity.sharedProjectRootEntity.id)
  }

  // The producer block is restarted whenever viewModel.triggerRefetch changes; until the first
  // emission the map is empty.
  val allSystemImages: State<Map<Category, List<AvdSystemImage>>> = produceState<Map<Category, List<AvdSystemImage>>>(
    emptyMap(), viewModel.triggerRefetch
  ) {
    // Each restart clears the map first, so the category list is empty while a reload is in flight
    // rather than showing the previous result.
    value = emptyMap()
    // Only the first load, when triggerRefetch is 0, reads from cache; a bump of triggerRefetch
    // after a download restarts this producer with a forced refresh. Calling this with no device
    // definition set throws.
    service.getSystemImagesFor(
      requireNotNull(entity.definition),
      viewModel.triggerRefetch != 0,
      entity.sharedProjectRootEntity.id,
    ).collect(SystemImagesCollector(this))
  }

  Box(modifier = modifier) {
    // Categories are listed by priority; the cursor starts on the entity's current category.
    val categories = allSystemImages.value.keys.sortedWith(SoftwareStepSoftwareStepInvokeInlinedSortedByClosure1x1())
    // The content closure receives the entity, navigation callbacks, the loaded-images state, the
    // view model and the scope.
    NewAvdLayout(
      "IMAGES",
      listModel(
        categories,
        listState = defaultListState(initiallySelectedItem = entity.systemImageCategory),
        onSelect = SoftwareStepSoftwareStepClosure1x2(coroutineScope, entity),
        renderer = SoftwareStepSoftwareStepClosure1x3,
      ),
      modifier,
      SoftwareStepSoftwareStepClosure1x4(entity, onNext, onPrevious, allSystemImages, viewModel, coroutineScope),
    )

    // Drawn inside the same Box as the layout, bound to the view model's licenseAccepted state.
    LicenseAgreementDialog(viewModel.licenseAccepted)
  }
}

@Composable
internal fun ElnoviaContext.SystemImagesDisplay(
  entity: NewAvdEntity,
  allSystemImages: Map<Category, List<AvdSystemImage>>,
  onNext: (HandlerScope) -> Unit,
  onPrevious: (HandlerScope) -> Unit,
  isDownloading: (AvdSystemImage) -> Boolean,
  onDownload: (AvdSystemImage) -> Unit,
  modifier: Modifier = Modifier,
) {
  val searchState = state(SoftwareStepSystemImagesDisplaySearchStateClosure)
  // Recomputed when a reload delivers a new map or the entity's category changes; a category
  // absent from the map gives an empty list.
  val filteredSystemImages: List<AvdSystemImage> = remember(allSystemImages, entity.systemImageCategory) {
    allSystemImages[entity.systemImageCategory] ?: emptyList()
  }
  val coroutineScope = rememberCoroutineScope()

  // Remembered without keys, so the local selection keeps its value across recompositions even if
  // entity.systemImage later changes elsewhere.
  val systemImage = remember { mutableStateOf(entity.systemImage) }

  // Stores the chosen image on the entity only if it differs from the current one, then proceeds.
  val onConfirm: (HandlerScope) -> Unit = { handlerScope ->
    requireNotNull(systemImage.value)
    if (systemImage.value != entity.systemImage) {
      // The update runs in the background and onNext is called only once it has finished.
      coroutineScope.launch {
        SoftwareStepSystemImagesDisplayOnConfirmClosure1x1(entity, systemImage).invoke(this)
        onNext(handlerScope)
      }
    } else {
      // With no change there is nothing to write, so onNext runs immediately on the calling thread
      // without launching a coroutine.
      onNext(handlerScope)
    }
  }

  // Children are spaced 16dp apart; the content closure gets the filtered images, the local
  // selection and all callbacks.
  Column(
    modifier = modifier,
    verticalArrangement = Arrangement.spacedBy(16.dp),
    content = SoftwareStepSystemImagesDisplayClosure(
      searchState, filteredSystemImages, onConfirm, isDownloading, onDownload, onPrevious, systemImage,
    ),
  )
}

@Composable
internal fun ElnoviaContext.SystemImageListItem(
  systemImage: AvdSystemImage,
  isDownloading: Boolean,
  onDownload: () -> Unit,
  modifier: Modifier = Modifier,
) {
  // Padding is added on top of whatever modifier the caller passes.
  Row(
    modifier = modifier.padding(horizontal = 8.dp, vertical = 8.dp),
    horizontalArrangement = Arrangement.SpaceBetween,
  ) {
    // The release name, then API level, ABIs and target on a secondary line.
    Column(
      modifier = Modifier.weight(1f),
      verticalArrangement = Arrangement.spacedBy(4.dp),
      content = SoftwareStepSystemImageListItemClosure1x1(systemImage),
    )

    // Only remote images get a trailing control: a spinner while isDownloading is true, otherwise
    // a download button; local images show text only.
    if (systemImage.remote) {
      if (isDownloading) {
        Spinner()
      } else {
        GhostButton(IconKeys.download, onClick = SoftwareStepSystemImageListItemClosure1x2(onDownload))
      }
    }
  }
}

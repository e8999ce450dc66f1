package fleet.mercury.frontend.avdmanager.ui.newavd

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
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
import fleet.util.logging.KLogger

import kotlinx.coroutines.launch

import elnovia.ElnoviaContext
import elnovia.state
import elnovia.ui.components.list.ListViewOptions
import elnovia.ui.components.list.defaultListState
import elnovia.ui.components.list.listModel
import elnovia.ui.events.HandlerScope

private val logger: KLogger by lazy { KLogger {} }

@Composable
fun ElnoviaContext.SoftwareStep(
  entity: NewAvdEntity,
  service: MercuryAvdManagerApi,
  modifier: Modifier = Modifier,
  onNext: (HandlerScope) -> Unit,
  onPrevious: (HandlerScope) -> Unit,
) {
  val coroutineScope = rememberCoroutineScope()
  // Keyed on the service and the project root id, so the view model, and the downloads and license
  // state it holds, survive recomposition. It is rebuilt only when either key changes.
  val viewModel: SoftwareStepViewModel = remember(service, entity.sharedProjectRootEntity.id) {
    SoftwareStepViewModel(
      service = service,
      projectRootId = entity.sharedProjectRootEntity.id,
    )
  }

  val allSystemImages: Map<Category, List<AvdSystemImage>> by produceState<Map<Category, List<AvdSystemImage>>>(
    initialValue = emptyMap(), key1 = viewModel.triggerRefetch
  ) {
    // Clears the old list before each fetch, so a refetch starts from an empty view rather than
    // showing images from the last request.
    value = emptyMap()

    // Only the first load, when triggerRefetch is 0, reads from cache. Any later bump of
    // triggerRefetch restarts this producer with forceUpdate set to true. Calling this with no
    // device definition set throws.
    service.getSystemImagesFor(
      deviceDefinition = entity.definition!!,
      forceUpdate = viewModel.triggerRefetch != 0,
      projectRootId = entity.sharedProjectRootEntity.id
    ).collect {
      // Each emission replaces the whole map. A later, fuller result overwrites an earlier partial
      // one.
      value = it
    }
  }

  Box(modifier = modifier) {
    NewAvdLayout(
      modifier = modifier,
      name = "IMAGES",
      list = listModel(
        items = allSystemImages.keys.sortedBy { it.name },
        viewModel = defaultListState(mutableListOf(entity.systemImageCategory)),
        options = ListViewOptions(singleSelect = true),
        onSelect = { scope: HandlerScope, items: List<Category> ->
          coroutineScope.launch {
            entity.partialUpdateEntity {
              // With single select, the first item is the only selection.
              it.changeSystemImageCategoryToUpdate(items.first())
            }
          }
        },
        onDefaultClick = { scope: HandlerScope, items: List<Category> ->

        },
      ),
    ) {
      ProvideTypography(fontMonoSemibold1p71) {
        SystemImagesDisplay(
          entity = entity,
          allSystemImages = allSystemImages,
          onNext = onNext,
          onPrevious = onPrevious,
          isDownloading = { s: AvdSystemImage ->
            viewModel.isDownloading(s)
          },
          onDownload = { s: AvdSystemImage ->
            viewModel.download(s)
          }
        )
      }
    }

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
  val searchState = state { searchStateInit() }
  // An unknown category, or a map that is still empty while loading, gives an empty list instead
  // of null.
  val filteredSystemImages: List<AvdSystemImage> = remember(allSystemImages, entity.systemImageCategory) {
    allSystemImages[entity.systemImageCategory] ?: emptyList()
  }
  val coroutineScope = rememberCoroutineScope()

  // Holds the pending pick locally. The entity changes only when the choice is confirmed, so
  // browsing the list writes nothing.
  var systemImage by remember {
    mutableStateOf(entity.systemImage)
  }

  // Stores the chosen image on the entity only if it differs from the current one, then proceeds.
  val onConfirm: HandlerScope.() -> Unit = {
    requireNotNull(systemImage)
    if (systemImage != entity.systemImage) {
      // The update runs in the background and onNext is not made to wait for it. The next step may
      // still see the old image until the update lands.
      coroutineScope.launch {
        entity.partialUpdateEntity {
          it.changeSystemImageToUpdate(systemImage)
        }
      }
    }
    onNext(this)
  }

  Column(
    modifier = modifier,
    verticalArrangement = Arrangement.spacedBy(16.dp)
  ) {
    ListView(
      model = listModel(
        items = filteredSystemImages,
        viewModel = ListViewModel(
          selection = systemImage?.let { ListSelection.single(it, "") } ?: ListSelection.Empty,
          onSelect = { scope: HandlerScope, images: List<AvdSystemImage> ->
            systemImage = images.first()
          },
          onDefaultClick = { scope: HandlerScope, images: List<AvdSystemImage> ->

          }
        ),


        options = remember {
          ListViewOptions(showNumbering = false, singleSelect = true, bubbleUp = true)
        },
        header = { modifier, _ ->
          StandardHeaderRow(
            modifier = modifier,
            text = "SYSTEM IMAGES",
            options = HeaderOptions(
              showDropdownArrow = true,
              underlined = true,
              updateUnderline = false
            )
          )
        },
        onSelect = { scope: HandlerScope, items: List<AvdSystemImage> ->

        },
        onDefaultClick = { scope, items ->

        }
      )
    )

    NavigationDialogButtons(
      onNext = onConfirm,
      onPrevious = onPrevious,
    )
  }
}

@Composable
internal fun ElnoviaContext.SystemImageListItem(
  systemImage: AvdSystemImage,
  isDownloading: Boolean,
  onDownload: () -> Unit,
  modifier: Modifier = Modifier,
) {
  Row(
    modifier = modifier.padding(horizontal = 8.dp, vertical = 8.dp),
    horizontalArrangement = Arrangement.SpaceBetween,
  ) {
    Column(
      modifier = Modifier.weight(1f),
      verticalArrangement = Arrangement.spacedBy(4.dp)
    ) {
      Text(
        text = with(systemImage) {
          // Only the "google_play_os" tag gets a store suffix. For example, name "Pixel API 34"
          // shows as "Pixel API 34 (Google Play Store)".
          if (systemImage.tag == "google_play_os") {
            "$name (Google Play Store)"
          } else {
            name
          }
        }
      )
      // Compared with true because downloaded is nullable. Null counts as not installed.
      if (systemImage.downloaded == true) {
         Text("Installed")
      }
    }

    // The download control is shown only for remote images. While a download runs, a spinner
    // replaces the button, which also blocks starting it twice.
    if (systemImage.remote == true) {
      if (isDownloading) {
        Spinner()
      } else {
        GhostButton(IconKeys.download, onClick = {
          onDownload()
        })
      }
    }
  }
}

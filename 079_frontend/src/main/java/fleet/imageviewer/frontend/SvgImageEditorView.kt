/*
 * Maps navigation requests for SVG files to a dedicated view type, then builds and renders that
 * view. A file navigation dispatcher turns a request into an SvgImageViewLocation, and viewType
 * registers the builder for it. The builder creates an SvgImageFileEntity inside a change block,
 * reusing or creating per-file split-mode entities, hiding file status indicators on the layout
 * and linking the layout's tab relation to the new entity. The composables render the tab through
 * previewSplitWithFileStatus and draw the SVG once its bytes exist. SVG parsing is cached per
 * bytes and density, and falls back to a text message if parsing throws.
 */
package fleet.imageviewer.frontend

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.loadSvgPainter
import androidx.compose.ui.unit.dp

import com.jetbrains.rhizomedb.entity

import fleet.api.name
import fleet.common.language.detectMediaType
import fleet.compose.theme.components.Delayed
import fleet.compose.theme.components.UiText
import fleet.frontend.core.frontendDbStorageKey
import fleet.frontend.editor.EditorLayoutEntity
import fleet.frontend.editor.EditorRenderingSettingsKeys
import fleet.frontend.editor.EditorTabRelationEntity
import fleet.frontend.navigation.EditorLocation
import fleet.frontend.navigation.RenderOptions
import fleet.frontend.navigation.View
import fleet.frontend.navigation.ViewEntity
import fleet.frontend.navigation.ViewTypeBuilder
import fleet.frontend.navigation.fileAddress
import fleet.frontend.navigation.fileNavigationDispatcher
import fleet.frontend.navigation.viewType
import fleet.frontend.ui.components.PreviewSplitMode
import fleet.frontend.ui.components.PreviewSplitModeEntity
import fleet.frontend.ui.components.PreviewSplitModeInPreviewEntity
import fleet.frontend.ui.components.SplitViewEntity
import fleet.frontend.ui.components.previewSplitWithFileStatus
import fleet.frontend.ui.db.stateWithDurableInit
import fleet.frontend.ui.editor.distractionFreeModeView
import fleet.frontend.ui.editor.toEditorSettingsKey
import fleet.kernel.Durable
import fleet.kernel.change
import fleet.kernel.plugins.ContributionScope
import fleet.navigation.common.api.ViewLocation
import fleet.navigation.common.api.ViewTypeId

import java.util.Optional

import kotlin.jvm.optionals.getOrNull

import elnovia.ElnoviaContext
import elnovia.ui.withModifier

private val SvgImageViewTypeId = ViewTypeId<SvgImageViewLocation>("svgImage")

fun ContributionScope.svgImageView() {
  // The lambda yields null in three cases: the request has no file address, the media type is not
  // SVG, or no EditorLocation can be derived. Otherwise it yields a ViewLocation for the SVG view
  // type.
  fileNavigationDispatcher(81) { navigationParameters ->
    val fileAddress = navigationParameters.fileAddress ?: return@fileNavigationDispatcher null

    // A file with several detected media types qualifies if any one of them has main type image
    // and subtype svg.
    val isSvgImageFile = detectMediaType(fileAddress).any { mediaType ->
      mediaType.mainType == "image" && mediaType.subType == "svg"
    }

    if (!isSvgImageFile) return@fileNavigationDispatcher null

    // The EditorLocation taken from the same parameters is stored beside the file address in the
    // view location.
    val locationInfo = EditorLocation.fromNavigationParameters(navigationParameters) ?: return@fileNavigationDispatcher null

    ViewLocation(SvgImageViewTypeId, SvgImageViewLocation(fileAddress, locationInfo))
  }

  // The serializer lets SvgImageViewLocation values of this type id be serialized.
  viewType(SvgImageViewTypeId, SvgImageViewLocation.serializer(), SvgImageEditorViewSvgImageViewClosure2)
}

internal suspend fun ViewTypeBuilder<SvgImageViewLocation>.view(
  editorView: ViewEntity<EditorLocation>,
  location: SvgImageViewLocation,
  editorLocation: EditorLocation,
): View<SvgImageViewLocation> {
  // The new entity, any missing split-mode entities and the layout update are all created inside
  // this one change block.
  val svgImage = change {
    new(SvgImageFileEntity) {
      it[SvgImageFileEntity.svgFileAddressAttr] = location.fileAddress
      it[SplitViewEntity.editorViewAttr] = editorView
      // The split-mode entity is looked up by file address, so every SVG view of the same file
      // shares it. Only when none exists is one created, defaulting to SplitRight, selected and
      // durable under frontendDbStorageKey.
      it[SplitViewEntity.splitModeEntityAttr] = entity(PreviewSplitModeEntity.fileAddressAttr, location.fileAddress)
                                                ?: new(PreviewSplitModeEntity) {
                                                  it[PreviewSplitModeEntity.fileAddressAttr] = location.fileAddress
                                                  it[PreviewSplitModeEntity.previewSplitModeAttr] = PreviewSplitMode.SplitRight
                                                  it[PreviewSplitModeEntity.selectedAttr] = true
                                                  it[Durable.storageKeyAttr] = frontendDbStorageKey
                                                }
      // The in-preview entity follows the same reuse-or-create rule, but a new one defaults to
      // PreviewOnly.
      it[SplitViewEntity.splitModeInPreviewEntityAttr] = entity(PreviewSplitModeInPreviewEntity.fileAddressAttr, location.fileAddress)
                                                         ?: new(PreviewSplitModeInPreviewEntity) {
                                                           it[PreviewSplitModeInPreviewEntity.fileAddressAttr] = location.fileAddress
                                                           it[PreviewSplitModeInPreviewEntity.previewSplitModeAttr] = PreviewSplitMode.PreviewOnly
                                                           it[PreviewSplitModeInPreviewEntity.selectedAttr] = true
                                                           it[Durable.storageKeyAttr] = frontendDbStorageKey
                                                         }
    }.also { editorFile: SvgImageFileEntity ->
      editorFile.editorLayout?.let { layoutEntity ->
        // Hide the file status and file lock indicators for this editor layout
        layoutEntity.editorSettings = layoutEntity.editorSettings
          .assoc(EditorRenderingSettingsKeys.showFileStatus.toEditorSettingsKey(), false)
          .assoc(EditorRenderingSettingsKeys.showFileIsLocked.toEditorSettingsKey(), false)

        // The upsert is keyed by the layout, so each layout keeps a single tab relation, and its
        // owner is set to this entity.
        upsert(EditorTabRelationEntity, EditorTabRelationEntity.editorLayoutAttr, layoutEntity) {
          it[EditorTabRelationEntity.ownerEntityAttr] = editorFile
        }
      }
    }
  }
  // Every handler closure captures the entity or the editor view built above, and the renderer
  // draws the entity.
  return View(svgImage) {
    navigationSupport(SvgImageEditorViewViewClosure2x1(svgImage, editorView))

    actionContext(SvgImageEditorViewViewClosure2x2(svgImage))

    currentLocation(SvgImageEditorViewViewClosure2x3(svgImage, editorView))

    persistentLocation(SvgImageEditorViewViewClosure2x4(editorView, svgImage))

    closingPolicy(SvgImageEditorViewViewClosure2x5(editorView))

    statusBar(SvgImageEditorViewViewClosure2x6(editorView))

    header(SvgImageEditorViewViewClosure2x7(editorView))

    Renderer(SvgImageEditorViewViewClosure2x8(svgImage))
  }
}

@Composable
internal fun ElnoviaContext.svgImageTabView(
  svgImage: SvgImageFileEntity,
  editorLayout: EditorLayoutEntity,
  options: RenderOptions,
) {
  distractionFreeModeView {
    // The split state is keyed by SvgPreviewSplitKey, and its durable initial value comes from
    // closures, one of which receives the entity.
    val previewSplitModeState = stateWithDurableInit(
      SvgPreviewSplitKey,
      SvgImageEditorViewSvgImageTabViewSplitStateClosure1x1,
      SvgImageEditorViewSvgImageTabViewSplitStateClosure1x2(svgImage),
    )
    val editorView = svgImage.editorView
    // The split state, editor view, options and entity all go to the content closure that
    // previewSplitWithFileStatus renders.
    previewSplitWithFileStatus(editorLayout, options, svgImage, SvgImageEditorViewSvgImageTabViewClosure1x1(previewSplitModeState, editorView, options, svgImage))
  }
}

@Composable
internal fun ElnoviaContext.SvgImageLoadingContent(
  svgImage: SvgImageFileEntity,
) {
  withModifier(Modifier.padding(20.dp)) {
    // Null bytes mean the file content is not available yet, so the Delayed content is shown in
    // place of the image.
    svgImage.bytes?.let { fileBytes ->
      SvgImageContent(svgImage.svgFileAddress.name, fileBytes)
    } ?: Delayed(content = SvgImageEditorViewSvgImageLoadingContentClosure1x1)
  }
}

@Composable
private fun ElnoviaContext.SvgImageContent(name: String, bytes: ByteArray)  {
  val density = current(LocalDensity)
  // An empty Optional marks SVG data that could not be parsed
  remember(bytes to density) {
    try {
      Optional.of(loadSvgPainter(bytes.inputStream(), density))
    }
    catch (e: Exception) {
      // Any Exception thrown by loadSvgPainter is turned into an empty Optional, so broken SVG
      // data never reaches Image.
      Optional.empty()
    }
  }.getOrNull()?.let { it ->
    Image(it, null, Modifier.fillMaxSize(), contentScale = ContentScale.Fit)
  } ?: Box(Modifier.fillMaxSize(), Alignment.Center) {
    UiText("Image '$name' is not loaded")
  }
}

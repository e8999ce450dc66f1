/*
 * Routes XML resource files to a dedicated view type and draws that view as a split between the
 * file's editor and a preview pane. The navigation dispatcher turns navigation parameters into a
 * ViewLocation only when the file passes the resource check and an editor location can be built.
 * The viewType block registers that same id with its serializer, icon, history rules and open
 * handler. vectorDrawableSplitView then lays the panes out, and the divider state is stored
 * durably on the view entity.
 */
package fleet.mercury.frontend.android

import androidx.compose.runtime.Composable
import fleet.api.FileAddress
import fleet.api.extension
import fleet.api.name
import fleet.api.parent
import fleet.api.parents
import fleet.common.language.detectMediaType
import fleet.frontend.editor.EditorLayoutEntity
import fleet.frontend.icons.IconKeys
import fleet.frontend.navigation.EditorLocation
import fleet.frontend.navigation.RenderOptions
import fleet.frontend.navigation.fileAddress
import fleet.frontend.navigation.fileNavigationDispatcher
import fleet.frontend.navigation.setIcon
import fleet.frontend.navigation.viewType
import fleet.frontend.ui.components.PreviewSplitMode
import fleet.frontend.ui.components.previewSplitWithFileStatus
import fleet.frontend.ui.db.durableState
import fleet.frontend.ui.db.stateWithDurableInit
import fleet.kernel.plugins.ContributionScope
import fleet.navigation.common.api.ViewLocation
import fleet.navigation.common.api.ViewTypeId
import elnovia.ElnoviaContext
import elnovia.ui.components.split.SplitDirection
import elnovia.ui.components.split.StretchPolicy
import elnovia.ui.components.split.splitView

/**
 * This id links the dispatcher's output to the viewType registration below, so both must use the
 * same id.
 */
private val VectorDrawableSplitViewTypeId: ViewTypeId<VectorDrawableSplitViewLocation> = ViewTypeId("vectorDrawable")

// XML files under drawable/res/mipmap folders, excluding string and values resources.
private fun isVectorDrawableXml(fileAddress: FileAddress): Boolean =
  fileAddress.name.startsWith("strings").not() &&
  fileAddress.parent()?.name?.startsWith("values") != true &&
  isNonSvgXmlFile(fileAddress) &&
  fileAddress.parents.map { it.name }.any {
    // A match on any ancestor folder is enough. For example, res/layout/main.xml passes through
    // its "res" ancestor, as long as the file is detected as text/xml.
    it.startsWith("drawable") ||
    it.startsWith("res") ||
    it.startsWith("mipmap")
  }

/**
 * The file's extension must not be svg, and at least one detected media type must be text/xml.
 */
private fun isNonSvgXmlFile(fileAddress: FileAddress): Boolean =
  fileAddress.extension != "svg" &&
  detectMediaType(fileAddress).any { it.mainType == "text" && it.subType == "xml" }

fun ContributionScope.vectorDrawableView() {
  // Each null return below means this dispatcher declines the navigation.
  fileNavigationDispatcher(81) { parameters ->
    val fileAddress = parameters.fileAddress ?: return@fileNavigationDispatcher null
    if (!isVectorDrawableXml(fileAddress)) return@fileNavigationDispatcher null
    // The editor location comes from the same parameters, and without one no view is produced.
    val editorLocation = EditorLocation.fromNavigationParameters(parameters) ?: return@fileNavigationDispatcher null
    ViewLocation(
      VectorDrawableSplitViewTypeId,
      VectorDrawableSplitViewLocation(fileAddress, editorLocation)
    )
  }
  // This is captured outside the builder lambda, where `this` is the view-type builder, so the
  // Open handler gets both the plugin scope and the builder.
  val pluginScope = contributorScope
  viewType(
    VectorDrawableSplitViewTypeId,
    VectorDrawableSplitViewLocation.serializer()
  ) {
    setIcon(IconKeys.FileTypes.image)
    recentNavigationKey(VectorDrawableSplitViewVectorDrawableViewClosure2x1)
    shouldReplaceHistoryEntry(VectorDrawableSplitViewVectorDrawableViewClosure2x2)
    Open(VectorDrawableSplitViewVectorDrawableViewClosure2x3(pluginScope, this))
  }
}

@Composable
internal fun ElnoviaContext.vectorDrawableSplitView(
  splitView: VectorDrawableSplitViewEntity,
  options: RenderOptions,
  editorLayout: EditorLayoutEntity,
) {
  // The split state is created through a durable init keyed by VectorDrawablePreviewSplitKey, and
  // its value is kept on the splitView entity under "vectorDrawablePreviewSplit".
  val splitState = stateWithDurableInit(
    VectorDrawablePreviewSplitKey,
    VectorDrawableSplitViewVectorDrawableSplitViewSplitStateClosure
  ) {
    durableState(
      splitView,
      "vectorDrawablePreviewSplit",
      VectorDrawableSplitViewVectorDrawableSplitViewSplitStateClosure2x1(it)
    )
  }

  previewSplitWithFileStatus(editorLayout, options, splitView) { mode, selected ->
    splitView(
      splitDirection = when (read(mode)) {
        PreviewSplitMode.SplitDown -> SplitDirection.VERTICAL
        else -> SplitDirection.HORIZONTAL
      },
      state = splitState,
      secondPane = VectorDrawableSplitViewVectorDrawableSplitViewClosure1x1(mode, selected, splitView, options),
      restStretch = StretchPolicy.Ratio(minRatio = 0.1f)
    )
  }
}

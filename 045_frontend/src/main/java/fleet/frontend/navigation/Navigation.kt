/*
 * Routes navigation requests to tabs in a window's split layout. The public navigate overloads
 * turn locations, addresses or descriptors into NavigationParameters. Those parameters pass
 * through every registered preprocessor, then dispatchFileLocation decides whether they map to a
 * view location. If they do not, a tab group is picked from the ShowOpts and the work runs inside
 * withEntities; if they do, an open event is logged and the ViewLocation overload takes over. The
 * ChangeScope helpers place a new tab, reuse an existing one or replace the group's preview tab,
 * and record history when asked.
 */
package fleet.frontend.navigation

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.exists
import fleet.api.FileAddress
import fleet.api.FileDescriptor
import fleet.api.Location
import fleet.api.SourcePosition
import fleet.api.location
import fleet.common.document.FileSize
import fleet.common.log
import fleet.common.settings.querySettingsKey
import fleet.frontend.editor.EditorSettingsKeys
import fleet.frontend.fus.ReportUtil
import fleet.frontend.fus.anonymize2
import fleet.frontend.layout.FleetWindowLayoutEntity
import fleet.frontend.layout.LayoutEntity
import fleet.frontend.layout.ShowOpts
import fleet.frontend.layout.SplitLayout
import fleet.frontend.layout.SplitPanelEntity
import fleet.frontend.layout.TabEntity
import fleet.frontend.layout.TabGroupEntity
import fleet.frontend.layout.TabTargetPosition
import fleet.frontend.layout.WindowEntity
import fleet.frontend.layout.addTab
import fleet.frontend.layout.findTabGroup
import fleet.frontend.layout.getOrCreateSplit
import fleet.frontend.layout.layout
import fleet.frontend.layout.openNewSplit
import fleet.frontend.layout.parentOrSelf
import fleet.frontend.layout.resetPreviewForTab
import fleet.frontend.layout.show
import fleet.frontend.layout.tabGroup
import fleet.frontend.layout.window
import fleet.kernel.change
import fleet.kernel.plugins.ContributionPoint
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.withEntities
import fleet.navigation.common.api.ViewLocation
import fleet.navigation.common.api.ViewTypeId
import fleet.tracing.spannedScope
import fleet.util.async.catching
import fleet.util.logging.KLogger
import kotlinx.coroutines.coroutineScope
import org.jetbrains.annotations.TestOnly

/**
 * Created on first use; debug and error calls below are guarded by their level checks.
 */
internal val logger: KLogger by lazy(NavigationLoggerClosure2)

/**
 * Each contribution creates one entity holding the preprocessor, and preprocessed() later reads it
 * back.
 */
@ContributionPoint
private fun ContributionScope.navigationParametersPreprocessor(preprocessor: NavigationParametersPreprocessor) {
  new(NavigationParametersPreprocessorEntity) {
    it[NavigationParametersPreprocessorEntity.preprocessorAttr] = preprocessor
  }
}

/**
 * Folds the parameters through each preprocessor entity in the order all() yields them, each
 * transform seeing the previous result; with none registered the input comes back unchanged.
 */
suspend fun NavigationParameters.preprocessed(): NavigationParameters {
  return spannedScope("navigation parameters preprocessing") {
    var parameters = this@preprocessed
    for (acc in NavigationParametersPreprocessorEntity.all()) {
      val preprocessor = acc.preprocessor
      parameters = preprocessor.transform(parameters)
    }
    parameters
  }
}

/**
 * Picks a tab group: the explicit one, else unfocusedSplit, else a new horizontal split of the
 * main panel; with openInSplit it uses getOrCreateSplit on the target's parent. It then adds the
 * new tab, or discards it in favour of a matching tab already in that group.
 */
internal fun ChangeScope.addTabNavigated(
  newTab: ViewEntity<Any>,
  viewLocation: ViewLocation<Any>,
  showOpts: ShowOpts,
): ViewEntity<*> {
  // Callers must only use this for opening; open == false throws IllegalArgumentException.
  require(showOpts.open)
  val targetTabGroup = showOpts.tabGroup ?: unfocusedSplit(showOpts.window)

  val tabGroup = if (targetTabGroup == null) {
    openNewSplit(
      (showOpts.window.layout() as FleetWindowLayoutEntity).mainPanel,
      SplitLayout.Horizontal,
    )
  }
  else if (showOpts.openInSplit) {
    // Assumes the target group sits directly in a SplitPanelEntity; any other parent throws
    // ClassCastException.
    getOrCreateSplit(targetTabGroup.parent as SplitPanelEntity)
  }
  else targetTabGroup

  val existingTab = tabGroup.findExistingView(viewLocation)?.first
  return when {
    // A match exists but reopening is requested, so the new tab is added beside it and no history
    // entry is made.
    existingTab != null && showOpts.reopenExistingTab -> {
      tabGroup.addTab(this, newTab as TabEntity, showOpts)
      newTab
    }
    existingTab == null -> {
      // In preview mode the new tab takes the old preview's place via Replace and becomes the
      // preview. The old preview is deleted only after addTab, since the Replace position refers
      // to it.
      if (isOpenInPreview(showOpts)) {
        val existingPreviewTab = tabGroup.preview
        tabGroup.addTab(this,
          newTab as TabEntity,
          showOpts.copy(
            position = existingPreviewTab?.let { existingPreviewTab -> TabTargetPosition.Replace(existingPreviewTab) } ?: showOpts.position,
          )
        )
        tabGroup.preview = newTab
        if (logger.isDebugEnabled) logger.debug("Deleting existing preview tab entity $existingPreviewTab")
        if (existingPreviewTab != null) {
          delete(existingPreviewTab)
        }
      }
      else {
        tabGroup.addTab(this, newTab as TabEntity, showOpts)
      }
      if (showOpts.savePositionInHistory) {
        tabGroup.navigationHistory.addPlace(this, newTab, true)
      }
      newTab
    }
    else -> {
      // The match wins, so the unattached new tab is deleted; the require keeps this from deleting
      // the tab being returned.
      require(existingTab != newTab) { "newTab should not be attached to the layout" }
      if (logger.isDebugEnabled) logger.debug("Deleting new tab entity $newTab because another one exists")
      delete(newTab)
      existingTab.also { openExisting(it, showOpts) }
    }
  }
}

private fun ChangeScope.openExisting(existingTab: ViewEntity<Any>, showOpts: ShowOpts) {
  // Only logged; execution goes on and the cast or requireNotNull below may then fail.
  if (!existingTab.exists()) {
    if (logger.isErrorEnabled) logger.error("don't know how to navigate here, existing tab is no longer exists")
  }
  val tabGroup = (existingTab as TabEntity).tabGroup
  requireNotNull(tabGroup) { "tab $existingTab is detached from tab group, don't know how to navigate here" }
  // Outside preview mode the tab passes through resetPreviewForTab before it is shown.
  if (!isOpenInPreview(showOpts)) {
    resetPreviewForTab(existingTab)
  }
  show(this, existingTab as LayoutEntity, showOpts)
  if (showOpts.savePositionInHistory) {
    tabGroup.navigationHistory.addPlace(this, existingTab, true)
  }
}

/**
 * Returns the active group of the last focused panel when that group is not focused. Otherwise it
 * searches the main panel with findTabGroup, which may yield null.
 */
private fun unfocusedSplit(window: WindowEntity): TabGroupEntity? {
  val lastFocusedTab = (window.layout() as FleetWindowLayoutEntity).lastFocusedPanel.active
  return if (lastFocusedTab.isFocused) (window.layout() as FleetWindowLayoutEntity).mainPanel.findTabGroup(NavigationUnfocusedSplitClosure) else lastFocusedTab
}

suspend fun navigate(parameters: NavigationParameters, showOpts: ShowOpts): ViewEntity<*>? {
  // A non-opening request is marked doNotOpen so later steps see it in the parameters.
  val preprocessedParameters = parameters.preprocessed().update {
    if (!showOpts.open) {
      set(NavigationParameters.doNotOpen, true)
    }
  }
  // Present only when the parameters carry a size; used for the report and passed to the body.
  val fileSize = preprocessedParameters.data[NavigationParameters.fileSize]?.let { FileSize(it) }
  val dispatchedViewLocation = dispatchFileLocation(preprocessedParameters)
  // No view location was dispatched, so a tab group is chosen here.
  if (dispatchedViewLocation == null) {
    // An explicit group wins; a non-opening request gets none. If focus is not wanted and the
    // source lies in the last focused panel, another split is used so the source stays visible;
    // otherwise it is the active group of the last focused panel.
    val targetTabGroup = showOpts.tabGroup
                         ?: if (!showOpts.open)
                           null
                         else if (!showOpts.focus && ((showOpts.window.layout() as FleetWindowLayoutEntity).lastFocusedPanel == showOpts.source?.parentOrSelf(SplitPanelEntity::class))) {
                           unfocusedSplit(showOpts.window)
                         }
                         else {
                           (showOpts.window.layout() as FleetWindowLayoutEntity).lastFocusedPanel.active
                         }

    // With openInSplit this takes the last split of the target's parent only if there are at least
    // two and it is a TabGroupEntity; splits [A, B] give B, while [A] gives null.
    val insertionTarget = if (targetTabGroup != null)
      if (showOpts.openInSplit)
        (targetTabGroup.parent as SplitPanelEntity).splits.takeIf { it.size > 1 }?.last() as? TabGroupEntity
      else targetTabGroup
    else null

    // The span records the parameters as text; withEntities receives the insertion target only
    // when it is non-null.
    return spannedScope("navigate", { set("parameters", preprocessedParameters.toString()) }) {
      withEntities(
        *listOfNotNull(insertionTarget).toTypedArray(),
        body = NavigationNavigateClosure4x1(preprocessedParameters, showOpts, insertionTarget, fileSize),
      )
    }
  }
  else {
    // Logged only when a file address is present; the size is sent in KB through anonymize2, or -1
    // when it is unknown.
    preprocessedParameters.fileAddress?.let { fileAddress ->
      NavigationReports.OpenedEvent.log(
        NavigationReports.NavigationType.NavigateToView,
        ReportUtil.getFileType(fileAddress),
        fileSize?.KB?.let { anonymize2(it) } ?: -1L
      )
    }
    return navigate(dispatchedViewLocation, showOpts)
  }
}

/**
 * Runs the navigator's work in its own coroutine scope; failures are logged, not rethrown. The
 * view is shown afterwards only if it still exists, and the same view is always returned.
 */
suspend fun navigateInExistingView(
  viewLocation: ViewLocation<Any>?,
  showOpts: ShowOpts,
  existingView: ViewEntity<Any>,
  navigator: Navigation?,
): ViewEntity<Any> {
  catching {
    coroutineScope(NavigationNavigateInExistingViewClosure2x1(navigator))
  }.onFailure {
    if (logger.isErrorEnabled) logger.error(it, "Failed to navigate to $viewLocation")
  }

  // Visibility is a separate change, made whether or not navigation inside the view succeeded.
  if (showOpts.open) {
    change {
      if (existingView.exists()) {
        openExisting(existingView, showOpts)
      }
    }
  }
  return existingView
}

/**
 * Both the caller's preference and the editor's previewTab setting must be on.
 */
private fun isOpenInPreview(showOpts: ShowOpts) =
  showOpts.preferPreviewTab && querySettingsKey(EditorSettingsKeys.previewTab)

/**
 * Registers fileAttributesNavPreprocessor, so every navigate call passes through it.
 */
fun ContributionScope.initDefaultEditors() {
  navigationParametersPreprocessor(fileAttributesNavPreprocessor)
}

/**
 * All location-based overloads funnel into the parameter-based navigate.
 */
suspend fun navigate(location: Location, showOpts: ShowOpts): ViewEntity<*>? {
  return navigate(location.toNavigationParams(), showOpts)
}

/**
 * The caret positions are stored only when given, so null leaves the parameters as the descriptor
 * produced them.
 */
@TestOnly
suspend fun navigate(fileDescriptor: FileDescriptor, showOpts: ShowOpts, caretPositions: List<NavigationCaretPosition>? = null): ViewEntity<*>? {
  return navigate(fileDescriptor.toNavigationParams().update {
    if (caretPositions != null) {
      this[EditorNavigationParameters.navigationCaretPositions] = caretPositions
    }
  }, showOpts)
}

/**
 * Targets the file as a whole, with no offset.
 */
suspend fun navigate(address: FileAddress, opts: ShowOpts): ViewEntity<*>? {
  return navigate(address.location(), opts)
}

/**
 * A null offset opens the file location; any offset, including 0, gives a SourcePosition.
 */
suspend fun navigate(fileAddress: FileAddress, offset: Long? = null, showOpts: ShowOpts): ViewEntity<*>? {
  return navigate(
    if (offset != null) SourcePosition(fileAddress, offset) else fileAddress.location(),
    showOpts
  )
}

/** Opens the file at [fileAddress] with the caret at [offset], shown as [options] say. */
suspend fun navigate(fileAddress: FileAddress, offset: Long, options: ShowOpts): ViewEntity<*>? {
  return navigate(SourcePosition(fileAddress, offset), options)
}

/**
 * Opens [file] with the caret at [offsetInFile] (at its start when null), shown as [showOpts] say.
 * [noClash] only tells this form from the ones above; pass nothing for it.
 */
suspend fun navigate(vararg noClash: Unit, file: FileAddress, offsetInFile: Long?, showOpts: ShowOpts): ViewEntity<*>? =
  navigate(file, offsetInFile, showOpts)

/**
 * Opens the view of [viewType] at [location], shown as [opts] say.
 * [noClash] only tells this form from the one that names its options showOpts; pass nothing for it.
 */
suspend fun <T : Any> navigate(viewType: ViewTypeId<T>, location: T, vararg noClash: Unit, opts: ShowOpts): ViewEntity<T>? =
  navigate(ViewLocation(viewType, location), opts)

/**
 * Returns early when not opening. A tab already in a window only gets its preview reset before
 * being shown; otherwise a group is chosen and the tab added.
 */
@Deprecated("prefer using navigators API for opening tabs")
private fun ChangeScope.openTab(tabEntity: TabEntity, showOpts: ShowOpts, tabGroup: TabGroupEntity? = null) {
  if (!showOpts.open) return
  // Having a window counts as already being placed in the layout.
  val tabIsAlreadyOpened = tabEntity.window() != null
  if (tabIsAlreadyOpened) {
    if (!isOpenInPreview(showOpts)) {
      resetPreviewForTab(tabEntity)
    }
  }
  else {
    // A passed group is used only if it still exists; otherwise the choice mirrors navigate,
    // falling back to a new horizontal split when unfocusedSplit finds nothing.
    val fullTabGroupLocation = tabGroup?.takeIf { it.exists() }
                               ?: run {
                                 val splitToUse = (showOpts.window.layout() as FleetWindowLayoutEntity).lastFocusedPanel.active
                                 if (!showOpts.focus) {
                                   val lastFocusedPanel = (showOpts.window.layout() as FleetWindowLayoutEntity).lastFocusedPanel
                                   if (lastFocusedPanel == showOpts.source?.parentOrSelf(SplitPanelEntity::class)) {
                                     unfocusedSplit(showOpts.window) ?: openNewSplit(
      (showOpts.window.layout() as FleetWindowLayoutEntity).mainPanel,
                                       SplitLayout.Horizontal
                                     )
                                   }
                                   else {
                                     splitToUse
                                   }
                                 }
                                 else {
                                   splitToUse
                                 }
                               }

    // The same preview replacement as in addTabNavigated: Replace first, then the old preview is
    // deleted.
    if (isOpenInPreview(showOpts)) {
      val existingPreviewTab = fullTabGroupLocation.preview
      fullTabGroupLocation.addTab(this,
        tabEntity,
        showOpts.copy(
          position = existingPreviewTab?.let { existingPreviewTab -> TabTargetPosition.Replace(existingPreviewTab) } ?: showOpts.position,
        ))
      fullTabGroupLocation.preview = tabEntity
      if (existingPreviewTab != null) {
        delete(existingPreviewTab)
      }
    }
    else {
      fullTabGroupLocation.addTab(this, tabEntity, showOpts)
    }
  }
  // Runs for both the already-placed and the newly added tab.
  show(this, tabEntity, showOpts)
}

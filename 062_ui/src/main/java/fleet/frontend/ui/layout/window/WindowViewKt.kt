/*
 * Renders one window as a composable and manages closing windows. While the workspace connection
 * is still being set up it shows a skeleton and buffers the window events that arrive. Once
 * connected it shows the real window, hands those buffered events to it, installs a theme patched
 * from the editor font settings, and wraps the content in drag-and-drop handling. Split panel
 * lengths live in local state for immediate reads and are written back to their database entity
 * asynchronously. All window closes go through one mutex, and closing the last window runs close
 * interceptors before choosing between shutdown, a welcome screen or asking the supervisor to
 * close.
 */
package fleet.frontend.ui.layout.window

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.noriaComposed
import androidx.compose.ui.text.style.BaselineShift
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.jetbrains.rhizomedb.byEntityType
import com.jetbrains.rhizomedb.exists

import fleet.common.settings.querySettingsKey
import fleet.compose.foundation.focusData
import fleet.compose.theme.LocalContrast
import fleet.compose.theme.LocalTheme
import fleet.compose.theme.TestDataKey
import fleet.compose.theme.density
import fleet.compose.theme.surface
import fleet.compose.theme.theme
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.text.FontFeatureTag
import fleet.compose.theme.text.FontSpec
import fleet.dock.api.DockExit
import fleet.dock.api.LocalStorage
import fleet.dock.api.ShipScope
import fleet.dock.connectors.LocalWorkspaceParams
import fleet.dock.connectors.WelcomeScreenParams
import fleet.dock.connectors.defaultShipDescriptor
import fleet.dock.connectors.launchWelcomeScreen
import fleet.dock.connectors.supervisorShipId
import fleet.frontend.FleetFrontendSettingsKeys
import fleet.frontend.FrontendEntity
import fleet.frontend.IslandsLayoutKey
import fleet.frontend.IslandsLayoutKeys
import fleet.frontend.LocalPluginScope
import fleet.frontend.PanelsStyle
import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.closeFrontend
import fleet.frontend.connection.ConnectionStatusEntity
import fleet.frontend.editor.EditorRenderingSettingsKeys
import fleet.frontend.isSupervisor
import fleet.frontend.layout.FleetWindowLayoutEntity
import fleet.frontend.layout.SplitPanelEntity
import fleet.frontend.layout.WindowEntity
import fleet.frontend.layout.bringWindowToFront
import fleet.frontend.layout.deleteWindow
import fleet.frontend.layout.layout
import fleet.frontend.layout.recovery.storeCurrentLayout
import fleet.frontend.layout.tryMarkWindowReused
import fleet.frontend.layout.updateLayoutFocusCounter
import fleet.frontend.layout.updateLayoutShowCounter
import fleet.frontend.ui.CloseInterceptorResult
import fleet.frontend.ui.CloseType
import fleet.frontend.ui.FrontendUiPlugin
import fleet.frontend.ui.sortedInterceptors
import fleet.frontend.ui.db.LocalProcessedDbTimestampsStateFlow
import fleet.frontend.ui.db.ProcessedDbTimestamps
import fleet.frontend.ui.fus.LocalFusApiNoria
import fleet.frontend.ui.reporting.Checkpoint
import fleet.frontend.ui.reporting.LaunchedOnFirstFrameFinished
import fleet.frontend.ui.tabs.splitRectangles
import fleet.frontend.ui.tabs.tabRowHeight
import fleet.frontend.ui.workspaces.EmptyStateRendererEntity
import fleet.kernel.plugins.PluginScope
import fleet.kernel.plugins.findPluginScope
import fleet.kernel.saga
import fleet.util.logging.KLogger

import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

import elnovia.ElnoviaContext
import elnovia.ReadScope
import elnovia.StateCell
import elnovia.memo
import elnovia.remember
import elnovia.sideEffect
import elnovia.state
import elnovia.model.Theme
import elnovia.ui.components.DragAndDropTransferTarget
import elnovia.ui.components.split.SplitModel
import elnovia.ui.core.FocusNode
import elnovia.ui.core.LocalWindow
import elnovia.ui.events.windowSubscription
import elnovia.ui.withModifier
import elnovia.windowManagement.api.Event
import elnovia.windowManagement.api.EventHandlerResult
import elnovia.windowManagement.api.Size
import elnovia.windowManagement.extensions.WindowEvent
import elnovia.windowManagement.extensions.WindowManagerPropertyKeys
import elnovia.windowManagement.extensions.setMinimumSize
import elnovia.windowManagement.extensions.windowManager

/**
 * Created on first use; in this code only closeWindow writes to it, and only at info level.
 */
private val logger: KLogger by lazy { windowLogger() }

/**
 * Has no default value: reading it with no enclosing provider throws with the given message. The
 * same holds for LocalWindowLayoutEntity below.
 */
val LocalWindowEntity: ProvidableCompositionLocal<WindowEntity> = staticCompositionLocalOf { error("window not in scope") }

val LocalWindowLayoutEntity: ProvidableCompositionLocal<FleetWindowLayoutEntity> = staticCompositionLocalOf { error("window layout not in scope") }

const val LeftPanelSubtree: String = "LeftPanelSubtree"

const val RightPanelSubtree: String = "RightPanelSubtree"

const val BottomPanelSubtree: String = "BottomPanelSubtree"

const val MainPanelSubtree: String = "MainPanelSubtree"

val PanelLayoutCoordinatesTestDataKey: TestDataKey<State<LayoutCoordinates?>> = TestDataKey("panel-layout-coordinates-model")

val PanelFocusRefTestDataKey: TestDataKey<FocusNode?> = TestDataKey("panel-focus-ref")

val SplitPanelEntityTestDataKey: TestDataKey<SplitPanelEntity?> = TestDataKey("split-panel-entity")

/**
 * The event list is kept with remember, so it lives across recompositions. Events buffered while
 * connectingToWorkspace() is true are still there when a later composition takes the other branch
 * and passes them to realWindow. The connection check runs again on every composition.
 */
@Composable
fun ElnoviaContext.window(window: WindowEntity) {
  // Collects window events that arrive while the skeleton is shown
  val skeletonEvents = remember { arrayListOf<Event<WindowEvent>>() }
  // Both locals are read once here, so the skeleton branch and the real branch put the same values
  // into focus data.
  val processedDbStateFlow = LocalProcessedDbTimestampsStateFlow.current
  val fusApi = LocalFusApiNoria.current
  if (connectingToWorkspace()) {
    // Every event is answered as Handled, so the skeleton consumes window events and only records
    // them.
    windowSubscription { event ->
      skeletonEvents.add(event)
      EventHandlerResult.Handled
    }
    skeleton(
      window,
      Modifier.focusData {
        put(ProcessedDbTimestamps.processedDbTimestampsStateFlowDataKey, processedDbStateFlow)
        put(FleetDataKeys.fusApi, fusApi)
      }
    )
  }
  else {
    realWindow(
      window,
      skeletonEvents,
      Modifier.focusData {
        put(ProcessedDbTimestamps.processedDbTimestampsStateFlowDataKey, processedDbStateFlow)
        put(FleetDataKeys.fusApi, fusApi)
      }
    )
    // The clear runs as a side effect after this composition, so realWindow is composed with the
    // buffered events first. Later compositions pass it an empty list.
    sideEffect { skeletonEvents.clear() }
  }
}

/**
 * The change runs asynchronously, so the entity may already be deleted by then; the exists() check
 * then skips the write. Only gaining focus bumps the layout's focus and show counters. Losing
 * focus only updates the flag.
 */
private fun setWindowFocused(pluginScope: PluginScope, windowEntity: WindowEntity, isFocused: Boolean) {
  pluginScope.changeAsync {
    if (windowEntity.exists()) {
      windowEntity.focused = isFocused
      if (isFocused) {
        updateLayoutFocusCounter(layout(windowEntity))
        updateLayoutShowCounter(layout(windowEntity))
      }
    }
  }
}

@Composable
private fun ElnoviaContext.realWindow(windowEntity: WindowEntity, skeletonEvents: List<Event<WindowEvent>>, modifier: Modifier = Modifier) {
  val pluginScope = LocalPluginScope.current
  val window = LocalWindow.current
  // The cast throws if the layout of this window is not a FleetWindowLayoutEntity.
  val windowLayoutEntity = layout(windowEntity) as FleetWindowLayoutEntity

  LaunchedOnFirstFrameFinished(Checkpoint.WINDOW_APPEARED)

  sideEffect {
    // The resulting minimum window size is 702 by 438.
    window.setMinimumSize(Size(width = 700F + 2, height = 436F + 2))
  }

  // The editor font patch is applied first and the UI text patch second. The two patches change
  // different text style keys, so they do not overwrite each other.
  val patchedTheme = memo { baseTheme().patchEditorFonts().patchWithLowDPIOptimizedInterFontSize() }
  CompositionLocalProvider(
    LocalTheme provides patchedTheme,
    LocalContrast provides LocalContrast.current,
  ) {
    dndWindow(windowEntity) {
      windowContent(windowEntity, windowLayoutEntity, pluginScope, window, skeletonEvents, modifier)
    }
  }
}

/**
 * Reads come from the local state, so the UI sees a new length at once. Each update then copies
 * the local value into the entity in an asynchronous change. For example, an entity length of 240
 * starts the cell at 240.dp, and updating it to 300.dp later writes 300f. A null value writes
 * null. The change reads peek() when it runs, so several quick updates all write the latest value.
 */
@Composable
private fun ElnoviaContext.splitStateCell(windowEntity: WindowEntity, splitPanelEntity: SplitPanelEntity): StateCell<Dp?> {
  val pluginScope = LocalPluginScope.current
  val localState = state { splitPanelEntity.length?.dp }
  return remember {
    object : StateCell<Dp?> {
      override fun ReadScope.read(): Dp? = read(localState)
      override fun update(f: Dp?.() -> Dp?) {
        localState.update(f)
        pluginScope.changeAsync {
          // Either entity may be deleted before the change runs; in that case nothing is written.
          if (windowEntity.exists() && splitPanelEntity.exists()) {
            splitPanelEntity.length = localState.peek()?.value
          }
        }
      }
    }
  }
}

/**
 * Only the first renderer entity that matches this window counts, and the result is true only if
 * its render is non-null.
 */
private fun WindowEntity.hasEmptyStateRenderer(): Boolean {
  return EmptyStateRendererEntity.all().firstOrNull { it.match(this) }?.render?.let { true } ?: false
}

private fun WindowEntity.isEmptyState(): Boolean {
  val windowLayout = layout(this) as FleetWindowLayoutEntity
  // A main panel with no children also counts as empty, because all() is true on an empty
  // collection.
  return initialized && windowLayout.mainPanel.children.all { it.children.isEmpty() }
}

private fun connectingToWorkspace(): Boolean {
  // A missing status entity is treated the same as Connecting, so the skeleton and overlay also
  // show before any status exists.
  val connectionStatus = ConnectionStatusEntity.singleOrNull()
  return connectionStatus == null || connectionStatus.status == ConnectionStatusEntity.ConnectionStatus.Connecting
}

@Composable
private fun ElnoviaContext.renderWindowGrid(
  window: WindowEntity?,
  isLeftVisible: StateCell<Boolean> = state { false },
  showLeftBorder: State<Boolean>,
  leftSplitLength: StateCell<Dp?>? = null,
  isRightVisible: StateCell<Boolean> = state { false },
  rightSplitLength: StateCell<Dp?>? = null,
  showRightBorder: State<Boolean>,
  isBottomVisible: StateCell<Boolean> = state { false },
  bottomSplitLength: StateCell<Dp?>? = null,
  showBottomBorder: State<Boolean>,
  showMainBorder: State<Boolean>,
  left: @Composable ElnoviaContext.(SplitModel) -> Unit,
  right: @Composable ElnoviaContext.(SplitModel) -> Unit,
  main: @Composable ElnoviaContext.() -> Unit,
  bottom: @Composable ElnoviaContext.(SplitModel) -> Unit,
) {
  // With Rounded panels and the preserve-splitter key set, padding is zero. With Rounded panels
  // and the key unset, padding is 4.dp on start, end and bottom, none on top. Any other style adds
  // no padding.
  val padding = if (IslandsLayoutKeys.panelsStyleKey.getCurrent() == PanelsStyle.Rounded) {
    if (IslandsLayoutKeys.panelsPreserveSplitterKey.getCurrent()) {
      Modifier.padding(horizontal = 0.dp, vertical = 0.dp)
    }
    else {
      Modifier.padding(start = 4.dp, end = 4.dp, bottom = 4.dp, top = 0.dp)
    }
  }
  else {
    Modifier
  }
  Box(padding, propagateMinConstraints = true) {
    Box {
      renderWindowGridContent(
        leftSplitLength,
        isLeftVisible,
        showLeftBorder,
        left,
        showRightBorder,
        showMainBorder,
        showBottomBorder,
        rightSplitLength,
        bottomSplitLength,
        main,
        isBottomVisible,
        bottom,
        isRightVisible,
        right,
        window)
    }
    // The check also covers a null window, because null?.initialized is not true. The overlay box
    // uses matchParentSize, so it covers the grid drawn in the box before it.
    if (connectingToWorkspace() || window?.initialized != true) {
      Box(Modifier.matchParentSize(), propagateMinConstraints = true) {
        renderWindowGridOverlay()
      }
    }
  }
}

/**
 * Closes run one at a time, so the window entity count checked at the start of each close cannot
 * change while that close is deciding what to do.
 */
private val closeWindowMutex: Mutex = Mutex()

suspend fun closeWindow(window: WindowEntity, checkInterceptors: Boolean = true) {
  val coroutineContext = currentCoroutineContext()
  closeWindowMutex.withLock {
    // Only the last remaining window entity goes through interceptors and shutdown logic. Any
    // other window is simply deleted.
    if (byEntityType(WindowEntity::class).size == 1) {
      val windowManager = windowManager()
      if (checkInterceptors) {
        // Any interceptor that does not let closing continue keeps the last window open.
        val handled = sortedInterceptors(CloseType.WORKSPACE).any { interceptor ->
          interceptor.handle { closeAllWindows() } != CloseInterceptorResult.CONTINUE
        }
        if (handled) {
          // The close is abandoned and the window is raised. any() stops at the first interceptor
          // that does not return CONTINUE, so later interceptors are not consulted.
          bringWindowToFront(window, windowManager)
          return
        }
      }
      // Throws if the calling coroutine has no ShipScope in its context, and the same holds for
      // LocalStorage and DockExit below.
      val shipScope = coroutineContext[ShipScope]!!
      val supervisorShipConfig = coroutineContext.defaultShipDescriptor
      // This counts the window manager's windows, not WindowEntity instances, so it can differ
      // from the entity count checked above.
      val windowsCount = windowManager[WindowManagerPropertyKeys.windows]!!.count()
      if (isSupervisor) {
        if (windowsCount > 1) {
          deleteWindow(window)
        }
        else {
          if (logger.isInfoEnabled) {
            logger.info("Shutting down because last window is being closed")
          }
          // The layout is stored before the frontend closes and before the window entity is
          // deleted.
          storeCurrentLayout(coroutineContext[LocalStorage]!!)
          closeFrontend()
          deleteWindow(window)
        }
      }
      else {
        if (windowsCount == 1) {
          val showWelcomeScreenOnLastWindowClose = querySettingsKey(FleetFrontendSettingsKeys.showEmptyWorkspaceOnLastClosedWindow)
          // The setting chooses between showing the welcome screen and asking the supervisor to
          // close. When it is on but no FrontendEntity exists, nothing is launched or closed.
          if (showWelcomeScreenOnLastWindowClose) {
            val frontendEntity = FrontendEntity.singleOrNull()
            if (frontendEntity != null) {
              // A window without an id passes null. Otherwise the id goes through
              // tryMarkWindowReused, and its result becomes windowIdToReuse.
              val windowIdToReuse = window.id?.let { tryMarkWindowReused(it) }
              if (logger.isInfoEnabled) {
                logger.info("Closing frontend and showing welcome screen")
              }
              launchWelcomeScreen(shipScope, supervisorShipConfig, WelcomeScreenParams(
                windowIdToReuse = windowIdToReuse,
                shipStartReason = LocalWorkspaceParams.ShipStartReason.LastWindowClosed
              )).await()
              // The frontend closes only after the welcome screen launch has completed.
              closeFrontend()
            }
          }
          else {
            if (logger.isInfoEnabled) {
              logger.info("Closing frontend and telling supervisor to shut down")
            }
            val supervisor = shipScope.ships.value[supervisorShipId]
            val promise = supervisor?.handle?.await()
            // If no supervisor ship is known, or it has no handle, the process exits with status
            // 0. Otherwise the supervisor is asked to perform closeIfHidden, and the call waits
            // for it.
            if (promise == null) {
              coroutineContext[DockExit]!!.quit(0)
            }
            else {
              promise.perform("closeIfHidden").await()
            }
          }
        }
        else {
          // Here other window manager windows still exist, so only the frontend is closed and the
          // window entity is not deleted.
          closeFrontend()
        }
      }
    }
    else {
      deleteWindow(window)
    }
  }
}

/**
 * The saga runs in the FrontendUiPlugin scope and closes every window entity with interceptors
 * skipped. Each closeWindow call takes closeWindowMutex, so the closes run one after another.
 */
private fun closeAllWindows() {
  findPluginScope(FrontendUiPlugin).saga {
    byEntityType(WindowEntity::class).forEach { window ->
      closeWindow(window, checkInterceptors = false)
    }
  }
}

private fun Theme.patchEditorFonts(): Theme {
  val ligatures = querySettingsKey(EditorRenderingSettingsKeys.ligatures)
  // Turning ligatures on sets calt, clig and liga to 1; turning them off sets the same three tags
  // to 0.
  val ligaturesFontFeatures = if (ligatures) {
    mapOf(FontFeatureTag.calt to 1, FontFeatureTag.clig to 1, FontFeatureTag.liga to 1)
  }
  else mapOf(FontFeatureTag.calt to 0, FontFeatureTag.clig to 0, FontFeatureTag.liga to 0)
  val fontFamily = querySettingsKey(EditorRenderingSettingsKeys.fontFamily)
  val fontSize = querySettingsKey(EditorRenderingSettingsKeys.fontSize).toFloat().sp
  val fontWeight = querySettingsKey(EditorRenderingSettingsKeys.fontWeight)
  val lineSpacing = querySettingsKey(EditorRenderingSettingsKeys.lineSpacing).toFloat()
  val fontFeatures = querySettingsKey(EditorRenderingSettingsKeys.fontFeatures)
  val selectedFontFeatures = fontFeatures.toFontFeatures()

  val textSpec = get(TextStyleKeys.code)
  val codeBaseSpec = FontSpec(fontFamily, fontSize, fontWeight)
  // Adding maps lets later entries win for the same tag. Theme features come first, then the
  // ligature toggle, then the user-selected features. For example, a theme with liga 0 and
  // ligatures on gives liga 1, unless the selected features set liga again.
  val codeBaseFontFeatures = textSpec.fontFeatures + ligaturesFontFeatures + selectedFontFeatures
  // The theme's baseline shift is kept only when the configured family equals the theme's family.
  // Otherwise BaselineShift.None is used.
  val codeBaselineShift = if (fontFamily == textSpec.fontSpec.family) textSpec.baselineShift else BaselineShift.None

  // Bold always uses weight 500, not the configured font weight.
  val codeBoldSpec = FontSpec(fontFamily, fontSize, 500)
  val codeBoldFontFeatures = get(TextStyleKeys.codeBold).fontFeatures + ligaturesFontFeatures + selectedFontFeatures
  val codeBoldBaselineShift = if (fontFamily == get(TextStyleKeys.codeBold).fontSpec.family) get(TextStyleKeys.codeBold).baselineShift else BaselineShift.None

  // Italic keeps the configured weight and sets the italic flag.
  val codeItalicSpec = FontSpec(fontFamily, fontSize, fontWeight, true)
  val codeItalicFontFeatures = get(TextStyleKeys.codeItalic).fontFeatures + ligaturesFontFeatures + selectedFontFeatures
  val codeItalicBaselineShift = if (fontFamily == get(TextStyleKeys.codeItalic).fontSpec.family) get(TextStyleKeys.codeItalic).baselineShift else BaselineShift.None
  return patch(
    TextStyleKeys.code to textSpec.copy(fontSpec = codeBaseSpec,
                                        lineHeight = lineSpacing,
                                        baselineShift = codeBaselineShift,
                                        fontFeatures = codeBaseFontFeatures),
    TextStyleKeys.codeBold to get(TextStyleKeys.codeBold).copy(fontSpec = codeBoldSpec,
                                                               lineHeight = lineSpacing,
                                                               baselineShift = codeBoldBaselineShift,
                                                               fontFeatures = codeBoldFontFeatures),
    TextStyleKeys.codeItalic to get(TextStyleKeys.codeItalic).copy(fontSpec = codeItalicSpec,
                                                                   lineHeight = lineSpacing,
                                                                   baselineShift = codeItalicBaselineShift,
                                                                   fontFeatures = codeItalicFontFeatures),
  )
}

/**
 * Switches the default UI text styles to Inter at a size tuned for low-DPI screens,
 * with a line height that compensates for the smaller size.
 */
private fun Theme.patchWithLowDPIOptimizedInterFontSize() : Theme {
  val fontFamily = "Inter"
  val fontSize = 12.35.sp
  val baselineShift = 1.3f
  // Each style is copied, so only family, size and line height change. The value named
  // baselineShift (1.3f) is written to lineHeight.
  val defaultFontSpec = get(TextStyleKeys.default)
  val defaultSemiBoldFontSpec = get(TextStyleKeys.defaultSemiBold)
  val defaultItalicFontSpec = get(TextStyleKeys.defaultItalic)
  return patch(
    TextStyleKeys.default to defaultFontSpec.copy(
      fontSpec = defaultFontSpec.fontSpec.copy(family = fontFamily, size = fontSize),
      lineHeight = baselineShift),
    TextStyleKeys.defaultSemiBold to defaultSemiBoldFontSpec.copy(
      fontSpec = defaultSemiBoldFontSpec.fontSpec.copy(family = fontFamily, size = fontSize),
      lineHeight = baselineShift),
    TextStyleKeys.defaultItalic to defaultItalicFontSpec.copy(
      fontSpec = defaultItalicFontSpec.fontSpec.copy(family = fontFamily, size = fontSize),
      lineHeight = baselineShift),
    )
}

@Composable
private fun ElnoviaContext.dndDroppableWithBorder(showBorder: MutableState<Boolean>, coordinates: State<LayoutCoordinates?>, split: SplitPanelEntity) {
  val offset = remember { mutableStateOf(Offset.Zero) }
  // Both values are converted to pixels with the current density before being passed to
  // splitRectangles together with the drop target's size.
  val tabRowHeight = with(density) { tabRowHeight().toPx() }
  val splitterWidth = with(density) { islandSplitterWidth.toPx() }
  DragAndDropTransferTarget(
    onDrag = { data, pos, size ->
      if (split.exists()) {
        // The border shows only while the pointer lies outside every row rectangle that
        // splitRectangles returns. The pointer position is also stored to centre the gradient. If
        // the split entity no longer exists, drag updates are ignored.
        val (_, rowRects) = splitRectangles(split, splitterWidth, size.width, size.height, tabRowHeight, data)
        showBorder.value = !rowRects.any {
          it.rect.contains(pos)
        }
        offset.value = pos
      }
    },
    onExit = {
      showBorder.value = false
    },
    filter = { data, _ ->
      data[DraggedTabEntityKey] != null
    },
    propagateMinConstraints = false,
    dataKey = DraggedTabEntityKey,
    content = {
      withModifier(
        if (showBorder.value) {
          Modifier.dndBorder(coordinates, offset)
        } else {
          Modifier
        }
      ) {
        dndDroppableWithBorderContent(split)
      }
    }
  )
}

/**
 * The islands setting is read when this modifier is built; with islands off, the modifier is
 * returned unchanged.
 */
private fun Modifier.dndBorder(coordinates: State<LayoutCoordinates?>, offset: State<Offset>): Modifier {
  val islandsEnabled = querySettingsKey(IslandsLayoutKey.islandsEnabledKey)
  if (!islandsEnabled) return this

  return this.noriaComposed { elnoviaContext ->
    val size = coordinates.value?.size ?: return@noriaComposed Modifier
    // The radius is 0.6 times the shorter side; a 400 by 200 panel gives 120 pixels. It is
    // recomputed only when the size changes.
    val radius = elnoviaContext.remember(size) { 0.6f * minOf(size.width, size.height).toFloat() }

    // The gradient runs from the highlight colour at the pointer to the border colour at the edge,
    // drawn on a surface offset by -4.dp.
    Modifier.surface(
      elevation = 2.dp,
      brush = Brush.radialGradient(
        listOf(
          elnoviaContext.theme[ThemeKeys.dragAndDropBorderHighlight],
          elnoviaContext.theme[ThemeKeys.dragAndDropBorder],
        ),
        offset.value,
        radius
      ),
      shape = elnoviaContext.islandSplitPanelShape,
      offset = (-4).dp,
    )
  }
}

/**
 * Returns true only for a non-null source window that differs from the active window and has no
 * tabs in any panel. A null source returns false. The close runs later in a saga, so true means
 * the close was started, not finished. If the source is the last window, interceptors can still
 * cancel it.
 */
fun PluginScope.closeWindowIfNoTabsLeft(sourceWindow: WindowEntity?, activeWindow: WindowEntity): Boolean {
  return sourceWindow?.takeIf { it != activeWindow && !it.hasTabs() }?.let { sourceWindow ->
    saga {
      closeWindow(sourceWindow)
    }
    true
  } ?: false
}

/**
 * The four panels are checked in order, and the check stops at the first panel that holds a tab
 * group with tabs.
 */
private fun WindowEntity.hasTabs(): Boolean {
  val fleetWindowLayout = layout(this) as FleetWindowLayoutEntity
  return fleetWindowLayout.mainPanel.findTabGroup { it.tabs.isNotEmpty() } != null ||
         fleetWindowLayout.leftPanel.findTabGroup { it.tabs.isNotEmpty() } != null ||
         fleetWindowLayout.rightPanel.findTabGroup { it.tabs.isNotEmpty() } != null ||
         fleetWindowLayout.bottomPanel.findTabGroup { it.tabs.isNotEmpty() } != null
}

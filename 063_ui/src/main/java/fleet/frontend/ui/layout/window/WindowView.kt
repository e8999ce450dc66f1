/*
 * Renders a workspace window and carries out window-level changes and closing. While the
 * connection status is still Connecting, `window` shows a skeleton and stores every window event
 * in a remembered list. Once connected, that list goes to `realWindow`, and the list is cleared
 * after the real branch is shown. `realWindow` patches the theme and provides the window's layout
 * entity to composition and focus data before delegating to `dndWindow`. Split lengths and focus
 * flags are updated in local state first and then written to the database through the plugin
 * scope's asynchronous change. `closeWindow` runs one close at a time behind a mutex and chooses
 * its action from the entity and OS window counts.
 */
package fleet.frontend.ui.layout.window

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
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
import androidx.compose.ui.text.style.BaselineShift
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.jetbrains.rhizomedb.byEntityType
import com.jetbrains.rhizomedb.exists

import fleet.common.settings.querySettingsKey
import fleet.compose.foundation.focusData
import fleet.compose.theme.LocalContrast
import fleet.compose.theme.LocalTheme
import fleet.compose.theme.TestDataKey
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.surface
import fleet.compose.theme.text.FontFeatureTag
import fleet.compose.theme.text.FontSpec
import fleet.compose.theme.theme
import fleet.dock.api.DockExit
import fleet.dock.api.LocalStorage
import fleet.dock.api.ShipScope
import fleet.dock.connectors.LocalWorkspaceParams
import fleet.dock.connectors.WelcomeScreenParams
import fleet.dock.connectors.getDefaultShipDescriptor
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
import fleet.frontend.ui.db.LocalProcessedDbTimestampsStateFlow
import fleet.frontend.ui.db.ProcessedDbTimestamps
import fleet.frontend.ui.fus.localFusApiNoria
import fleet.frontend.ui.reporting.Checkpoint
import fleet.frontend.ui.reporting.LaunchedOnFirstFrameFinished
import fleet.frontend.ui.sortedInterceptors
import fleet.frontend.ui.workspaces.EmptyStateRendererEntity
import fleet.kernel.plugins.findPluginScope
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga
import fleet.util.logging.KLogger
import fleet.util.openmap.BoundedOpenMap

import kotlin.math.min

import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

import elnovia.ElnoviaContext
import elnovia.ReadScope
import elnovia.StateCell
import elnovia.memo
import elnovia.model.Theme
import elnovia.remember
import elnovia.sideEffect
import elnovia.state
import elnovia.ui.components.DnDRoot
import elnovia.ui.components.dndDroppable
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

private val logger: KLogger by lazy(WindowViewLoggerClosure2)

/**
 * Test data keys that expose a panel's coordinates, its focus node and its split panel entity
 * under the given string names.
 */
val PanelLayoutCoordinatesTestDataKey = TestDataKey<State<LayoutCoordinates>>("panel-layout-coordinates-model")

val PanelFocusRefTestDataKey = TestDataKey<FocusNode>("panel-focus-ref")

val SplitPanelEntityTestDataKey = TestDataKey<SplitPanelEntity>("split-panel-entity")

/**
 * Lays out the left, right, bottom and main areas through the content closure, and covers them
 * with an overlay box. The visibility cells default to fresh state cells and the split lengths may
 * be null. Each side area's content lambda receives a SplitModel.
 */
@Composable
internal fun ElnoviaContext.renderWindowGrid(
  window: WindowEntity?,
  isLeftVisible: StateCell<Boolean> = state(WindowViewRenderWindowGridClosure),
  isLeftUnderDnD: State<Boolean>,
  leftSplitLength: StateCell<Dp?>? = null,
  isRightVisible: StateCell<Boolean> = state(WindowViewRenderWindowGridClosure2),
  rightSplitLength: StateCell<Dp?>? = null,
  isRightUnderDnD: State<Boolean>,
  isBottomVisible: StateCell<Boolean> = state(WindowViewRenderWindowGridClosure3),
  bottomSplitLength: StateCell<Dp?>? = null,
  isBottomUnderDnD: State<Boolean>,
  isMainUnderDnD: State<Boolean>,
  left: @Composable ElnoviaContext.(SplitModel) -> Unit,
  right: @Composable ElnoviaContext.(SplitModel) -> Unit,
  main: @Composable ElnoviaContext.() -> Unit,
  bottom: @Composable ElnoviaContext.(SplitModel) -> Unit,
) {
  // With Rounded panels, the outer box gets 4dp at start, end and bottom but none at the top,
  // unless the preserve-splitter key is set. In that case `padding()` with no arguments adds
  // nothing. Other panel styles get no padding at all.
  val modifier = if (IslandsLayoutKeys.panelsStyleKey.current == PanelsStyle.Rounded) {
    if (IslandsLayoutKeys.panelsPreserveSplitterKey.current) Modifier.padding() else Modifier.padding(start = 4.dp, end = 4.dp, bottom = 4.dp)
  }
  else Modifier
  // propagateMinConstraints passes this box's incoming minimum constraints on to both the grid and
  // the overlay, so they fill the same area.
  Box(
    modifier = modifier,
    propagateMinConstraints = true,
  ) {
    Box(
      content = WindowViewRenderWindowGridClosure5x1(
        leftSplitLength, isLeftVisible, isLeftUnderDnD, left, isRightUnderDnD, isMainUnderDnD, isBottomUnderDnD,
        rightSplitLength, bottomSplitLength, main, isBottomVisible, bottom, isRightVisible, right, window,
      ),
    )
    // the overlay stays until the workspace is connected and the window is initialized
    if (connectingToWorkspace().not() && window?.initialized == true) {
      // Returning from the Box lambda skips the overlay. A null window never counts as
      // initialized, so the overlay stays for it even after connecting.
      return@Box
    }
    // matchParentSize sizes the overlay to the grid without taking part in the Box's own
    // measurement.
    Box(
      modifier = Modifier.matchParentSize(),
      propagateMinConstraints = true,
      content = WindowViewRenderWindowGridClosure5x2,
    )
  }
}

/**
 * Returns true both when no single ConnectionStatusEntity is found and when its status is
 * Connecting. Any other status returns false.
 */
private fun connectingToWorkspace(): Boolean {
  val connectionStatusEntity = ConnectionStatusEntity.singleOrNull() ?: return true
  return connectionStatusEntity.status == ConnectionStatusEntity.ConnectionStatus.Connecting
}

/**
 * The change runs asynchronously, so the entity may already be deleted by then; the exists check
 * skips the write in that case. The focus and show counters advance only when focus is gained,
 * never when it is lost.
 */
internal fun setWindowFocused(pluginScope: PluginScope, windowEntity: WindowEntity, isFocused: Boolean) {
  pluginScope.changeAsync {
    if (windowEntity.exists()) {
      windowEntity.focused = isFocused
      if (isFocused) {
        updateLayoutFocusCounter(windowEntity)
        updateLayoutShowCounter(windowEntity)
      }
    }
  }
}

/**
 * Returns a cell whose reads come from local state, seeded from the entity's length in dp, or null
 * when the entity has none. The cell is remembered with key Unit. It therefore keeps the plugin
 * scope and entities captured on first composition, even if later calls pass different ones.
 */
@Composable
internal fun ElnoviaContext.splitStateCell(windowEntity: WindowEntity, splitPanelEntity: SplitPanelEntity): StateCell<Dp?> {
  val pluginScope = LocalPluginScope.current
  val splitPanelEntityStateFlow = state {
    splitPanelEntity.length?.let {
      it.dp
    }
  }
  return remember(Unit) {
    object : StateCell<Dp?> {
      override fun ReadScope.read(): Dp? {
        return read(splitPanelEntityStateFlow)
      }

      override fun update(f: (Dp?) -> Dp?) {
        // The local state is updated first so readers see the new length at once. The database
        // write is only scheduled and happens later.
        splitPanelEntityStateFlow.update(f)
        pluginScope.changeAsync(WindowViewSplitStateCellUpdateClosure1x1x1(windowEntity, splitPanelEntity, splitPanelEntityStateFlow))
      }
    }
  }
}

/**
 * Only the first renderer whose match accepts this window is checked. If that one has a null
 * render, this returns false even when a later matching renderer has one.
 */
internal fun WindowEntity.hasEmptyStateRenderer(): Boolean {
  return EmptyStateRendererEntity.all().firstOrNull {
    it.match(this)
  }
    ?.render != null
}

/**
 * An uninitialized window is never in the empty state. Otherwise all() is true when every child of
 * the main panel has no children, including when the main panel has no children at all.
 */
internal fun WindowEntity.isEmptyState(): Boolean {
  if (initialized.not()) return false
  return mainPanel.children.all { it.children.isEmpty() }
}

@Composable
fun ElnoviaContext.window(window: WindowEntity) {
  // A window entity deleted in the db shows nothing until the root drops its OS window.
  if (!window.exists()) return
  // Remembered with key Unit, so the same list survives the switch from the skeleton branch to the
  // real window branch.
  val skeletonEvents = remember(Unit) { mutableListOf<Event<out WindowEvent>>() }
  val processedDbStateFlow = LocalProcessedDbTimestampsStateFlow.current
  val fusApi = localFusApiNoria.current
  if (connectingToWorkspace()) {
    // While connecting, each window event is stored and reported as Handled, so the skeleton does
    // not act on it.
    windowSubscription { event ->
      skeletonEvents.add(event)
      EventHandlerResult.Handled
    }
    // Both branches put the same processed-timestamps flow and usage API into focus data, so
    // consumers find them whichever branch is showing.
    skeleton(window, Modifier.focusData {
      put(ProcessedDbTimestamps.ProcessedDbTimestampsStateFlowDataKey, processedDbStateFlow)
      put(FleetDataKeys.fusApi, fusApi)
    })
  }
  else {
    realWindow(window, skeletonEvents, Modifier.focusData {
      put(ProcessedDbTimestamps.ProcessedDbTimestampsStateFlowDataKey, processedDbStateFlow)
      put(FleetDataKeys.fusApi, fusApi)
    })
    // This runs after the real branch has been composed with the list, and only then empties it.
    sideEffect {
      // clear skeleton events when real window is shown
      skeletonEvents.clear()
    }
  }
}

@Composable
private fun ElnoviaContext.realWindow(windowEntity: WindowEntity, skeletonEvents: List<Event<out WindowEvent>>, modifier: Modifier = Modifier) {
  val pluginScope = LocalPluginScope.current
  val window = LocalWindow.current
  // Records the window-appeared checkpoint once the first frame has finished.
  LaunchedOnFirstFrameFinished(Checkpoint.WINDOW_APPEARED)

  sideEffect {
    // Sets the OS window's minimum size to 702 by 438.
    window.setMinimumSize(Size(702.0f, 438.0f))
  }

  val patchedTheme = WindowViewRealWindowPatchedThemeClosure(this)

  // The header and the views of the window read its layout.
  val windowLayoutEntity = windowEntity.layout() as FleetWindowLayoutEntity
  // Besides the patched theme and the layout, the current contrast is provided again, unchanged,
  // for the content below.
  CompositionLocalProvider(LocalTheme provides patchedTheme, LocalContrast provides LocalContrast.current,
                           LocalWindowLayoutEntity provides windowLayoutEntity) {
    // The window's layout goes into the focus data as well: the panel and layout actions require it.
    val layoutModifier = modifier.focusData { put(FleetDataKeys.windowLayout, windowLayoutEntity) }
    dndWindow(windowEntity, WindowViewRealWindowClosure2x1(skeletonEvents, layoutModifier, windowEntity, pluginScope, window))
  }
}

/**
 * Marks its area as a drop target for DraggedTabEntityKey and draws a border while a drag is over
 * it. Enter and move set the flag, and leave clears it. Only move records the pointer position,
 * which becomes the border's gradient centre.
 */
@Composable
internal fun ElnoviaContext.dndDroppableWithBorder(
  isUnderDnD: MutableState<Boolean>,
  coordinates: State<LayoutCoordinates?>,
  content: @Composable BoxScope.() -> Unit,
) {
  // Starts at Offset.Zero, so before the first move event the gradient is centred at the area's
  // origin.
  val offset = remember(Unit) { mutableStateOf(Offset.Zero) }
  dndDroppable(
    onDragEnter = {
      isUnderDnD.value = true
    },
    onDragMove = { _: BoundedOpenMap<DnDRoot, Any?>, position: Offset, _: IntSize ->
      isUnderDnD.value = true
      offset.value = position
    },
    onDragLeave = {
      isUnderDnD.value = false
    },
    onDrop = WindowViewDndDroppableWithBorderClosure4,
    propagateMinConstraints = false,
    key = DraggedTabEntityKey,
  ) {
    withModifier(dndBorder(isUnderDnD, coordinates, offset), WindowViewDndDroppableWithBorderClosure5x1(content, this))
  }
}

@Composable
private fun ElnoviaContext.dndBorder(condition: State<Boolean>, coordinates: State<LayoutCoordinates?>, offset: State<Offset>): Modifier {
  if (condition.value) {
    val islandsEnabled = querySettingsKey(IslandsLayoutKey.islandsEnabledKey)
    if (islandsEnabled) {
      val size = coordinates.value?.size ?: return Modifier
      // The radius is 60% of the shorter side and is recomputed only when the size changes. For
      // example, a 400 by 200 area gives 200 × 0.6 = 120.
      val radius = remember(size) { min(size.width, size.height) * 0.6f }
      // The highlight colour sits at the pointer and fades to the normal border colour at the
      // radius.
      val dndBorderBrush = Brush.radialGradient(
        listOf(theme[ThemeKeys.dragAndDropBorderHighlight], theme[ThemeKeys.dragAndDropBorder]),
        center = offset.value,
        radius = radius
      )
      return Modifier.surface(
        width = 2.dp,
        border = dndBorderBrush,
        shape = islandSplitPanelShape,
        padding = (-4).dp,
      )
    }
    return Modifier
  }
  return Modifier
}

/**
 * Sets the family to Inter, the size to 12.35sp and the line height scale to 1.3 on the default,
 * semi-bold and italic text styles. copy keeps every other field of each style.
 */
internal fun Theme.patchWithLowDPIOptimizedInterFontSize(): Theme {
  val lowDpiOptimizedInterFontSizeFamily = "Inter"
  val lowDpiOptimizedInterFontSize = 12.35.sp
  val lineHeightForLowDpiOptimizedInterFontSize = 1.3f

  val defaultTextSpec = this[TextStyleKeys.`default`]
  val defaultSemiBoldTextSpec = this[TextStyleKeys.`defaultSemiBold`]
  val defaultItalicTextSpec = this[TextStyleKeys.`defaultItalic`]

  return patch(
    TextStyleKeys.`default` to defaultTextSpec.copy(
      fontSpec = defaultTextSpec.fontSpec.copy(
        family = lowDpiOptimizedInterFontSizeFamily,
        size = lowDpiOptimizedInterFontSize,
      ),
      lineHeightScale = lineHeightForLowDpiOptimizedInterFontSize,
    ),
    TextStyleKeys.`defaultSemiBold` to defaultSemiBoldTextSpec.copy(
      fontSpec = defaultSemiBoldTextSpec.fontSpec.copy(
        family = lowDpiOptimizedInterFontSizeFamily,
        size = lowDpiOptimizedInterFontSize,
      ),
      lineHeightScale = lineHeightForLowDpiOptimizedInterFontSize,
    ),
    TextStyleKeys.`defaultItalic` to defaultItalicTextSpec.copy(
      fontSpec = defaultItalicTextSpec.fontSpec.copy(
        family = lowDpiOptimizedInterFontSizeFamily,
        size = lowDpiOptimizedInterFontSize,
      ),
      lineHeightScale = lineHeightForLowDpiOptimizedInterFontSize,
    ),
  )
}

/**
 * Rebuilds the code, codeBold and codeItalic styles from the editor rendering settings: family,
 * size, weight, line spacing and font features. The whole theme is left otherwise unchanged.
 */
internal fun Theme.patchEditorFonts(): Theme {
  val ligatures = querySettingsKey(EditorRenderingSettingsKeys.ligatures)
  // The ligatures setting turns calt, clig and liga all on (1) or all off (0) together.
  val ligaturesFontFeatures: Map<FontFeatureTag, Int> = mapOf(
    FontFeatureTag.calt to if (ligatures) 1 else 0,
    FontFeatureTag.clig to if (ligatures) 1 else 0,
    FontFeatureTag.liga to if (ligatures) 1 else 0,
  )
  val editorFontFamily = querySettingsKey(EditorRenderingSettingsKeys.fontFamily)
  val editorFontSize = querySettingsKey(EditorRenderingSettingsKeys.fontSize).sp
  val editorFontWeight = querySettingsKey(EditorRenderingSettingsKeys.fontWeight)
  val lineSpacing = querySettingsKey(EditorRenderingSettingsKeys.lineSpacing)
  val editorFontFeatures = querySettingsKey(EditorRenderingSettingsKeys.fontFeatures).toFontFeatures()

  val codeTextSpec = this[TextStyleKeys.`code`]
  val codeFontSpec = FontSpec(
    family = editorFontFamily,
    size = editorFontSize,
    weight = editorFontWeight
  )
  // In Kotlin's Map plus, later maps win on duplicate keys. Editor font features therefore
  // override the ligature switch, which overrides the theme's own features. For example, theme
  // liga=1 with ligatures off gives liga=0, but an editor feature of liga=1 brings it back to 1.
  val codeFontFeatures = codeTextSpec.fontFeatures + ligaturesFontFeatures + editorFontFeatures
  // The theme's baseline shift is kept only when the editor family equals the theme's code family.
  // Otherwise the shift becomes BaselineShift.None's multiplier.
  val codeBaselineShift = if (editorFontFamily == codeTextSpec.fontSpec.family) codeTextSpec.baselineShift else BaselineShift.None.multiplier

  val codeBoldTextSpec = this[TextStyleKeys.`codeBold`]
  // The bold style always uses weight 500, whatever weight the editor setting gives.
  val codeBoldFontSpec = FontSpec(editorFontFamily, editorFontSize, 500)
  val codeBoldFontFeatures = codeBoldTextSpec.fontFeatures + ligaturesFontFeatures + editorFontFeatures
  val codeBoldBaselineShift = if (editorFontFamily == codeBoldTextSpec.fontSpec.family) codeBoldTextSpec.baselineShift else BaselineShift.None.multiplier

  val codeItalicTextSpec = this[TextStyleKeys.`codeItalic`]
  val codeItalicFontSpec = FontSpec(editorFontFamily, editorFontSize, editorFontWeight, true)
  val codeItalicFontFeatures = codeItalicTextSpec.fontFeatures + ligaturesFontFeatures + editorFontFeatures
  val codeItalicBaselineShift = if (editorFontFamily == codeItalicTextSpec.fontSpec.family) codeItalicTextSpec.baselineShift else BaselineShift.None.multiplier

  return patch(
    TextStyleKeys.`code` to codeTextSpec.copy(
      fontSpec = codeFontSpec,
      lineHeightScale = lineSpacing,
      baselineShift = codeBaselineShift,
      fontFeatures = codeFontFeatures,
    ),
    TextStyleKeys.`codeBold` to codeBoldTextSpec.copy(
      fontSpec = codeBoldFontSpec,
      lineHeightScale = lineSpacing,
      baselineShift = codeBoldBaselineShift,
      fontFeatures = codeBoldFontFeatures,
    ),
    TextStyleKeys.`codeItalic` to codeItalicTextSpec.copy(
      fontSpec = codeItalicFontSpec,
      lineHeightScale = lineSpacing,
      baselineShift = codeItalicBaselineShift,
      fontFeatures = codeItalicFontFeatures,
    ),
  )
}

/**
 * Lets only one closeWindow run at a time, so the entity count each call reads reflects the close
 * before it.
 */
private val closeWindowMutex = Mutex()

suspend fun closeWindow(window: WindowEntity, checkInterceptors: Boolean = true) {
  // The context is read up front because ShipScope, LocalStorage and DockExit are looked up from
  // it inside the lock; the `!!` lookups throw if any of them is absent.
  val coroutineContext = currentCoroutineContext()
  closeWindowMutex.withLock {
    // With more than one window entity, this one is simply deleted. Only the last remaining entity
    // goes through interceptors and frontend shutdown.
    when (byEntityType(WindowEntity::class).size) {
      1 -> {
        val windowManager = windowManager()
        // any stops at the first interceptor that does not return CONTINUE. That result cancels
        // the close and brings the window to the front instead.
        if (
          checkInterceptors &&
          sortedInterceptors(CloseType.WORKSPACE).any { interceptor ->
            interceptor.handle(WindowViewCloseWindowClosure2x1x1) != CloseInterceptorResult.CONTINUE
          }
        ) {
          bringWindowToFront(window, windowManager)
          return@withLock
        }
        val scope = coroutineContext[ShipScope]!!
        val defaultShip = getDefaultShipDescriptor(coroutineContext)
        // This counts OS windows from the window manager, which can differ from the single window
        // entity counted above.
        val totalWindows = windowManager[WindowManagerPropertyKeys.windows]!!.count()

        // In the supervisor, a window is only deleted while other OS windows remain. For the last
        // one, the layout is stored and the frontend closed before the window is deleted.
        if (isSupervisor()) {
          if (totalWindows > 1) {
            deleteWindow(window)
          }
          else {
            logger.info { "Shutting down because last window is being closed" }
            storeCurrentLayout(coroutineContext[LocalStorage]!!)
            closeFrontend()
            deleteWindow(window)
          }
        }
        else if (totalWindows == 1) {
          val showEmptyStateOnLastClosed = querySettingsKey(FleetFrontendSettingsKeys.showEmptyWorkspaceOnLastClosedWindow)
          if (showEmptyStateOnLastClosed) {
            // The welcome screen opens only if a frontend entity exists, passing the window id
            // from tryMarkWindowReused when the window has an id. The frontend is closed either
            // way.
            if (FrontendEntity.singleOrNull() != null) {
              val windowId = window.id?.let { id -> tryMarkWindowReused(id) }
              logger.info { "Closing frontend and showing welcome screen" }
              val params = WelcomeScreenParams(reopenReason = LocalWorkspaceParams.ShipStartReason.LastWindowClosed, windowId = windowId)
              launchWelcomeScreen(scope, defaultShip, params)
            }
            closeFrontend()
          }
          else {
            logger.info { "Closing frontend and telling supervisor to shut down" }
            // The code waits for the supervisor ship's handle. If there is none, it exits with
            // code 0; otherwise it asks that ship to perform "closeIfHidden".
            val supervisorShip = scope.ships.value[supervisorShipId]?.handle?.await()
            if (supervisorShip == null) {
              coroutineContext[DockExit]!!.quit(0)
            }
            else {
              supervisorShip.perform("closeIfHidden")
            }
          }
        }
        else {
          // Outside the supervisor, with one window entity but several OS windows, the frontend is
          // closed and the entity is not deleted here.
          closeFrontend()
        }
      }
      else -> deleteWindow(window)
    }
  }
}

/**
 * Runs in a saga in the UI plugin's scope and closes each window entity in turn with interceptors
 * skipped. Each call takes the mutex, so a later call sees the count left after earlier closes.
 */
internal fun closeAllWindows() {
  saga(findPluginScope(FrontendUiPlugin)) {
    byEntityType(WindowEntity::class).forEach { window -> closeWindow(window, false) }
  }
}

/*
 * Builds the window's title-bar header and the widgets inside it. header() paints the toolbar
 * background and dims everything to half opacity while the window is unfocused. On Linux, when the
 * window manager supports dragging, it also adds click and drag handlers, then renders the header
 * content at windowHeaderHeight. headerLayout() lays the widgets out in one PriorityRow, padded by
 * title-bar insets worked out per OS and window state. Header buttons and popups pick their look
 * from the current MainToolbar style. The smart-mode indicator reduces the control-center status
 * providers to one SmartModeViewState, which is then mapped to an icon or animation.
 */
package fleet.frontend.ui.layout.window

import androidx.compose.foundation.background
import androidx.compose.foundation.focusGroup
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.focus.focusTarget
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.noriaComposed
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.jetbrains.rhizomedb.all
import com.jetbrains.rhizomedb.entity

import fleet.common.GlobalProgressProvider
import fleet.common.settings.querySettingsKey
import fleet.common.smartMode.SmartModeState
import fleet.common.smartMode.smartModeState
import fleet.compose.theme.ActionContextCollector
import fleet.compose.theme.TestDataKey
import fleet.compose.theme.getDefaultPopupModifier
import fleet.compose.theme.localScale
import fleet.compose.theme.testData
import fleet.compose.theme.theme
import fleet.compose.theme.components.ButtonStyle
import fleet.compose.theme.components.Colors
import fleet.compose.theme.components.Icon
import fleet.compose.theme.components.draggable
import fleet.compose.theme.components.ghostButtonStyle
import fleet.compose.theme.components.horizontalSeparator
import fleet.compose.theme.components.largeGhostButtonStyle
import fleet.compose.theme.components.modifiers.clickable
import fleet.compose.theme.components.modifiers.tooltip
import fleet.compose.theme.components.toContextMenu
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.layout.PriorityRow
import fleet.frontend.FeatureFlags
import fleet.frontend.FleetFrontendSettingsKeys
import fleet.frontend.IslandsLayoutKeys
import fleet.frontend.PanelsStyle
import fleet.frontend.entityRenderer
import fleet.frontend.isSupervisor
import fleet.frontend.localPluginScope
import fleet.frontend.icons.IconKeys
import fleet.frontend.layout.WindowEntity
import fleet.frontend.layout.WindowHeaderEntity
import fleet.frontend.layout.hasModalDialogs
import fleet.frontend.layout.window
import fleet.frontend.layout.windowLayout
import fleet.frontend.ui.components.ActionGhostButton
import fleet.frontend.ui.controlCenter.controlCenterStatusProviders
import fleet.frontend.ui.db.localLastRenderedDbRef
import fleet.frontend.ui.internal.uiGallery
import fleet.frontend.ui.menu.buildApplicationMenu
import fleet.frontend.ui.notifications.notificationWidgetWithFloatingNotifications
import fleet.frontend.ui.workspaces.workspaceDescription
import fleet.kernel.plugins.ContributionScope
import fleet.util.os.Os

import elnovia.ElnoviaContext
import elnovia.ReadScope
import elnovia.StateCell
import elnovia.lens
import elnovia.onDestroy
import elnovia.state
import elnovia.model.Propagate
import elnovia.model.ThemeKey
import elnovia.model.Trigger
import elnovia.ui.withModifier
import elnovia.ui.components.IslandsLayoutLocals
import elnovia.ui.components.MainToolbar
import elnovia.ui.components.PopupPosition
import elnovia.ui.components.mouseBlocker
import elnovia.ui.components.popupButton
import elnovia.ui.components.rememberPopupExclusivityGroupId
import elnovia.ui.components.scroll
import elnovia.ui.core.ScrollDirection
import elnovia.ui.core.boundary
import elnovia.ui.core.fakeGnomeWindowButtonsWidth
import elnovia.ui.core.focusNode
import elnovia.ui.core.localWindow
import elnovia.ui.core.macWindowButtonsWidth
import elnovia.ui.core.supportsWindowDragging
import elnovia.ui.core.toDp
import elnovia.ui.core.windowHeaderHeight
import elnovia.ui.core.windowPropertySubscription
import elnovia.ui.core.windowsWindowButtonsWidth
import elnovia.ui.loop.localWindowManager
import elnovia.ui.loop.windowManager
import elnovia.windowManagement.api.Callback
import elnovia.windowManagement.extensions.WindowPropertyKeys
import elnovia.windowManagement.extensions.customTitleBarInsets
import elnovia.windowManagement.extensions.getOrNull

import org.jetbrains.annotations.Nls

const val LEFT_PANEL_BUTTON_TEST_KEY: String = "window.panel.button.left"

const val RIGHT_PANEL_BUTTON_TEST_KEY: String = "window.panel.button.right"

const val BOTTOM_PANEL_BUTTON_TEST_KEY: String = "window.panel.button.bottom"

/**
 * Attached by headerSmartModeStatus so that tests can read the current SmartModeState from the
 * header's modifier.
 */
private val SMART_MODE_STATE_TEST_KEY: TestDataKey<SmartModeState> = TestDataKey("smart.mode.state")

/**
 * Registers WindowHeaderHeaderViewClosure as the renderer for WindowHeaderEntity within this
 * contribution scope.
 */
fun ContributionScope.headerView() {
  entityRenderer(WindowHeaderEntity::class, WindowHeaderHeaderViewClosure)
}

/**
 * Adds WindowHeaderMainToolbarGalleryExtClosure to the UI gallery.
 */
fun ContributionScope.mainToolbarGalleryExt() {
  uiGallery(WindowHeaderMainToolbarGalleryExtClosure)
}

/**
 * Renders one header as a column: the fixed-height content row, then a separator when panels use
 * the rectangular style.
 */
@Composable
internal fun ElnoviaContext.header(header: WindowHeaderEntity) {
  val window = localWindow.current
  // Prefers the live focused property of the window. If that subscription or its value is null, it
  // falls back to the layout's isFocused, and the !! then requires the header to have a window
  // layout.
  val focused = windowPropertySubscription(WindowPropertyKeys.focused)?.value ?: header.windowLayout()!!.isFocused
  // the header is dimmed while the window is not focused
  val headerOpacity = if (focused) 1f else 0.5f

  Column(
    modifier = Modifier.fillMaxWidth().background(theme[ThemeKeys.mainToolbarBackground]),
    autoFocus = true,
  ) {
    val baseModifier = Modifier.alpha(headerOpacity)
    // Click and drag handling is built only on Linux when the window manager supports dragging.
    // The handlers capture the current window and pass Propagate.CONTINUE to draggable. On every
    // other system only the alpha is applied.
    val dragModifier = if (Os.isLinux() && windowManager.supportsWindowDragging)
      baseModifier
        .clickable(onClick = WindowHeaderHeaderClosure1x1x1(window))
        .draggable(
          Propagate.CONTINUE,
          WindowHeaderHeaderClosure1x1x2(window),
          onDragEnd = WindowHeaderHeaderClosure1x1x3,
        )
    else baseModifier
    // The height is applied last, so the row is exactly windowHeaderHeight tall whichever modifier
    // chain was chosen.
    withModifier(dragModifier.height(windowHeaderHeight), WindowHeaderHeaderClosure1x2(header))

    // The bottom separator appears only when the panels style is Rectangular.
    if (IslandsLayoutKeys.panelsStyleKey.current == PanelsStyle.Rectangular) {
      horizontalSeparator(color = theme[ThemeKeys.separatorDefault])
    }
  }
}

/**
 * Looks up the WindowHeaderBarExtensionEntity registered under key and renders its bar with
 * shownState. If no entity exists or its bar is null, nothing is drawn. By default shownState is a
 * fresh state cell from WindowHeaderHeaderBarClosure.
 */
@Composable
internal fun ElnoviaContext.headerBar(key: WindowHeaderBarKey, shownState: StateCell<Boolean> = state(WindowHeaderHeaderBarClosure)) {
  boundary {
    val bar = entity(WindowHeaderBarExtensionEntity.keyAttr, key)
      ?.bar
    bar?.run { render(shownState) }
  }
}

/**
 * Like headerBar, but renders the entity's popup, which takes no state argument. A missing entity
 * or popup renders nothing.
 */
@Composable
fun ElnoviaContext.headerPopup(key: WindowHeaderBarKey) {
  boundary {
    val popup = entity(WindowHeaderBarExtensionEntity.keyAttr, key)
      ?.popup
    popup?.run { render() }
  }
}

/**
 * Arranges every header widget in one PriorityRow, in left-to-right order. The !! requires the
 * header to belong to a window, because Workspace needs it.
 */
@Composable
internal fun ElnoviaContext.headerLayout(header: WindowHeaderEntity) {
  val window = window(header)!!

  @Composable
  fun ElnoviaContext.PanelButtons(modifier: Modifier = Modifier) {
    withModifier(modifier, WindowHeaderHeaderLayoutPanelButtonsClosure)
  }

  // Fills all the space it is given, so the items before it and the items after it end up apart in
  // the row.
  @Composable
  fun ElnoviaContext.HeaderSpacer(modifier: Modifier = Modifier) {
    Spacer(modifier = modifier.fillMaxSize())
  }

  // Unless a caller passes its own, the notification-center visibility is a fresh state cell from
  // WindowHeaderHeaderLayoutNotificationsClosure.
  @Composable
  fun ElnoviaContext.Notifications(
    modifier: Modifier = Modifier,
    showNotificationCenter: StateCell<Boolean> = state(WindowHeaderHeaderLayoutNotificationsClosure)
  ) {
    withModifier(modifier) {
      notificationWidgetWithFloatingNotifications(
        showNotificationCenter = showNotificationCenter
      )
    }
  }

  // The layoutPriority values are: Workspace and Branch 4, Collaboration 3, ActionLatencyWidget
  // and StatsWidget 2, Progress 1, the spacer 0. MenuAndLogo, PanelButtons, Profiling, SmartMode,
  // Run, Search, Notifications and LoginProfile set none.
  PriorityRow(
    Modifier.fillMaxSize().backwardsCompatibleTitleBarPadding(),
  ) {
    MenuAndLogo()
    PanelButtons()
    Workspace(Modifier.layoutPriority(4), window)
    Branch(Modifier.layoutPriority(4))
    Collaboration(Modifier.layoutPriority(3))
    HeaderSpacer(Modifier.layoutPriority(0))
    Progress(Modifier.layoutPriority(1))
    Profiling()
    ActionLatencyWidget(Modifier.layoutPriority(2))
    StatsWidget(Modifier.layoutPriority(2))
    SmartMode()
    Run()
    Search()
    Notifications()
    LoginProfile()
  }
}

/**
 * Shown only when isSupervisor() is false, as are Run, Branch and SmartMode below.
 */
@Composable
fun ElnoviaContext.Collaboration(modifier: Modifier = Modifier) {
  if (!isSupervisor()) {
    withModifier(modifier, WindowHeaderCollaborationClosure)
  }
}

@Composable
fun ElnoviaContext.Run(modifier: Modifier = Modifier) {
  if (!isSupervisor()) {
    withModifier(modifier, WindowHeaderRunClosure)
  }
}

@Composable
fun ElnoviaContext.Search(modifier: Modifier = Modifier) {
  withModifier(modifier, WindowHeaderSearchClosure)
}

@Composable
fun ElnoviaContext.Workspace(modifier: Modifier = Modifier, window: WindowEntity) {
  withModifier(modifier) {
    workspaceDescription(window = window)
  }
}

@Composable
fun ElnoviaContext.Branch(modifier: Modifier = Modifier) {
  if (!isSupervisor()) {
    withModifier(modifier, WindowHeaderBranchClosure)
  }
}

/**
 * Shown on every non-macOS system. On macOS it appears only when FeatureFlags.logoOnMac is set.
 */
@Composable
fun ElnoviaContext.MenuAndLogo(modifier: Modifier = Modifier) {
  if (!Os.isMac() || FeatureFlags.logoOnMac) {
    Row(
      modifier = modifier,
      verticalAlignment = Alignment.CenterVertically,
      content = WindowHeaderMenuAndLogoClosure,
    )
  }
}

/**
 * Wraps the header progress indicator. showInControlPopup is handed through as the indicator's
 * popup visibility.
 */
@Composable
fun ElnoviaContext.Progress(modifier: Modifier = Modifier, showInControlPopup: StateCell<Boolean> = state(WindowHeaderProgressClosure)) {
  withModifier(modifier) {
    headerProgressIndicator(showInControlPopup)
  }
}

@Composable
fun ElnoviaContext.Profiling(modifier: Modifier = Modifier) {
  withModifier(modifier, WindowHeaderProfilingClosure)
}

@Composable
fun ElnoviaContext.SmartMode(modifier: Modifier = Modifier, showInControlPopup: StateCell<Boolean> = state(WindowHeaderSmartModeClosure)) {
  if (!isSupervisor()) {
    withModifier(modifier) {
      headerSmartModeStatus(showInControlPopup)
    }
  }
}

/**
 * Renders the header bar registered under loginProfileButton, passing showInControlPopup as its
 * shown state.
 */
@Composable
fun ElnoviaContext.LoginProfile(modifier: Modifier = Modifier, showInControlPopup: StateCell<Boolean> = state(WindowHeaderLoginProfileClosure)) {
  withModifier(modifier) {
    headerBar(WindowHeaderBarKeys.loginProfileButton, showInControlPopup)
  }
}

@Composable
fun ElnoviaContext.StatsWidget(modifier: Modifier = Modifier) {
  withModifier(modifier, WindowHeaderStatsWidgetClosure)
}

@Composable
fun ElnoviaContext.ActionLatencyWidget(modifier: Modifier = Modifier) {
  withModifier(modifier, WindowHeaderActionLatencyWidgetClosure)
}

/**
 * Applied by headerLayout to the whole PriorityRow. It builds its padding through noriaComposed
 * with WindowHeaderBackwardsCompatibleTitleBarPaddingClosure.
 */
fun Modifier.backwardsCompatibleTitleBarPadding(): Modifier =
  this.noriaComposed(factory = WindowHeaderBackwardsCompatibleTitleBarPaddingClosure)

/**
 * Returns the (left, right) space kept free for window buttons. On Linux with the custom title bar
 * setting enabled, it returns (0.dp, fakeGnomeWindowButtonsWidth) unless the window is full
 * screen, and zeros when it is. Otherwise the window's reported insets are used. The !! requires a
 * fullScreen subscription on that Linux path.
 */
@Composable
fun ElnoviaContext.backwardsCompatibleTitleBarInsets(): Pair<Dp, Dp> {
  return if (Os.isLinux() && querySettingsKey(FleetFrontendSettingsKeys.customTitleBarEnabled)) {
    val fullScreen by windowPropertySubscription(WindowPropertyKeys.fullScreen)!!

    if (!fullScreen) 0.dp to fakeGnomeWindowButtonsWidth
    else 0.dp to 0.dp
  }
  else {
    // insets reported by the window are in pixels and get converted with the current scale
    val insetsDelegate = windowPropertySubscription(WindowPropertyKeys.customTitleBarInsets)

    // There are three outcomes here. With no subscription or no value, the per-OS fallback is
    // used. A value present but empty from getOrNull gives zero insets on both sides. Otherwise
    // both pixel insets are converted with localScale.
    insetsDelegate?.value?.let {
      it.getOrNull()?.let { (leftInset, rightInset) ->
        val scale = localScale.current
        leftInset.toDp(scale) to rightInset.toDp(scale)
      } ?: (0.dp to 0.dp)
    } ?: fallbackTitleBarInsets()
  }
}

/**
 * Used when the window reports no custom title-bar insets. A full-screen window gets zero on both
 * sides. On Windows, for example, a non-full-screen window gets (0.dp, windowsWindowButtonsWidth).
 */
@Composable
private fun ElnoviaContext.fallbackTitleBarInsets(): Pair<Dp, Dp> {
  // The !! requires a fullScreen property subscription to exist for this window.
  val fullScreen by windowPropertySubscription(WindowPropertyKeys.fullScreen)!!

  return when {
    fullScreen -> 0.dp to 0.dp
    else -> when (Os.type) {
      Os.Type.Windows -> 0.dp to windowsWindowButtonsWidth
      // macOS has window buttons on the left
      Os.Type.MacOS -> macWindowButtonsWidth to 0.dp
      Os.Type.Linux -> 0.dp to fakeGnomeWindowButtonsWidth
      Os.Type.Unknown -> 0.dp to 0.dp
    }
  }
}

/**
 * Renders the logo content with 9 dp of padding on the left and right.
 */
@Composable
@Suppress("MemberVisibilityCanBePrivate")
internal fun ElnoviaContext.fleetLogo() {
  withModifier(Modifier.padding(horizontal = 9.dp), WindowHeaderFleetLogoClosure)
}

/**
 * Shows the application menu as a popup button. Its items are built lazily each time the popup is
 * shown.
 */
@Composable
internal fun ElnoviaContext.applicationMenu() {
  val contextMenu = state(WindowHeaderApplicationMenuContextMenuClosure)
  // Each Callback stored in this map, which is kept across recompositions and passed to
  // buildApplicationMenu, is disposed when this composable is destroyed.
  val callbacks = remember {
    hashMapOf<Any, Callback>()
  }
  onDestroy {
    callbacks.forEach {
      it.value.dispose()
    }
  }

  // the menu is built outside of composition, so bindings and focus node are captured here
  val capturedBindings = capturedBindings()
  val focusNode = this.focusNode
  val windowManager = localWindowManager.current
  val lastKnownDbRef = localLastRenderedDbRef.current
  // A derived view over contextMenu, with WindowHeaderApplicationMenuShownStateClosure as its
  // getter. Setting it to true rebuilds the menu items into contextMenu, and setting it to false
  // stores an empty list.
  val shownState = lens(
    contextMenu,
    WindowHeaderApplicationMenuShownStateClosure,
  ) { _, shown ->
    if (shown) {
      // This runs when the shown state is written. It restores the bindings captured above, so
      // buildApplicationMenu can read them, and builds from the root of the captured focus node.
      ReadScope.withBindings(capturedBindings).run { buildApplicationMenu(focusNode.root, callbacks, windowManager, lastKnownDbRef) }.toContextMenu()
    }
    else emptyList()
  }

  val position = PopupPosition()
  // The model shares the lens-derived shownState, a new PopupPosition, and a remembered
  // exclusivity group id.
  val model = HeaderPopupButtonModel.InPlacePopup(shownState, position, rememberPopupExclusivityGroupId())

  // The popup body gets 4 dp of top padding and is built from contextMenu.
  headerPopupButton(
    popupBuilder = {
      withModifier(Modifier.padding(top = 4.dp), WindowHeaderApplicationMenuClosure2x1(contextMenu))
    },
    tooltipText = "Menu",
    model = model,
    contentBuilder = WindowHeaderApplicationMenuClosure3,
  )
}

/**
 * Groups the panel and tool buttons into one focus group that spans the full header height.
 */
@Composable
internal fun ElnoviaContext.panelAndToolButtons() {
  Row(
    modifier = Modifier
      .focusGroup()
      .fillMaxHeight(),
    autoFocus = true,
    content = WindowHeaderPanelAndToolButtonsClosure,
  )
}

/**
 * Draws an up or down chevron, centred, with its "icon" color replaced by the textDimmed theme
 * color.
 */
@Composable
fun ElnoviaContext.chevron(isChevronUp: Boolean) {
  val icon = if (isChevronUp) IconKeys.chevronUp else IconKeys.chevronDown
  Box(contentAlignment = Alignment.Center) {
    Icon(
      icon,
      colorOverrides = mapOf("icon" to theme[ThemeKeys.textDimmed])
    )
  }
}

/**
 * With the New toolbar style this delegates to HeaderActionIconButtonNew. Any other style gets an
 * ActionGhostButton in headerButtonStyle that is disabled while the window layout has modal
 * dialogs.
 */
@Composable
fun ElnoviaContext.headerActionIconButton(
  trigger: Trigger,
  icon: ThemeKey<String>? = null,
  @Nls(capitalization = Nls.Capitalization.Title)
  tooltipText: String? = null,
  anchorActionContextCollector: ActionContextCollector? = null,
  modifier: Modifier = Modifier,
) {
  boundary {
    when (IslandsLayoutLocals.localMainToolbarStyle.current) {
      MainToolbar.New -> HeaderActionIconButtonNew(trigger, icon, tooltipText, anchorActionContextCollector, modifier)
      else -> {
        val isModalDialogOpen = localWindowLayoutEntity.current.hasModalDialogs()
        ActionGhostButton(
          trigger,
          headerButtonStyle(),
          icon,
          tooltipText,
          !isModalDialogOpen,
          anchorActionContextCollector,
          modifier = modifier.mouseBlocker(),
        )
      }
    }
  }
}

/**
 * Builds an in-place popup model from shownState, a PopupPosition and a remembered exclusivity
 * group id. By default shownState comes from WindowHeaderInPlacePopupModelClosure.
 */
@Composable
fun ElnoviaContext.inPlacePopupModel(
  shownState: StateCell<Boolean> = state(WindowHeaderInPlacePopupModelClosure),
): HeaderPopupButtonModel.InPlacePopup {
  val popupPosition = PopupPosition()
  return HeaderPopupButtonModel.InPlacePopup(shownState, popupPosition, rememberPopupExclusivityGroupId())
}

/**
 * The default style is largeGhostButtonStyle with the New toolbar and headerButtonStyle otherwise.
 * Both the default style and the branch below read the same localMainToolbarStyle.
 */
@Composable
fun ElnoviaContext.headerPopupButton(
  popupBuilder: @Composable ElnoviaContext.() -> Unit,
  tooltipText: String,
  buttonStyle: ButtonStyle =
    if (IslandsLayoutLocals.localMainToolbarStyle.current == MainToolbar.New) largeGhostButtonStyle()
    else headerButtonStyle(),
  model: HeaderPopupButtonModel = inPlacePopupModel(),
  contentBuilder: @Composable ElnoviaContext.(Colors) -> Unit,
) = when (IslandsLayoutLocals.localMainToolbarStyle.current) {
  MainToolbar.New -> HeaderPopupButtonNew(
    popupBuilder = popupBuilder,
    tooltipText = tooltipText,
    buttonStyle = buttonStyle,
    model = model,
    contentBuilder = contentBuilder
  )
  else -> {
    // Outside the New style only InPlacePopup models can be rendered. The assert fires only when
    // JVM assertions are enabled, but the cast on the next line throws ClassCastException for any
    // other model regardless.
    assert(model is HeaderPopupButtonModel.InPlacePopup) { "Control center popups are supported only in Islands Layout" }
    model as HeaderPopupButtonModel.InPlacePopup

    // Like headerActionIconButton, the button is disabled while the window layout has modal
    // dialogs open.
    val isModalDialogOpen = localWindowLayoutEntity.current.hasModalDialogs()

    popupButton(
      popupBuilder,
      Modifier
        .mouseBlocker()
        .tooltip(tooltipText),
      model.popupPosition,
      buttonStyle = buttonStyle,
      enabled = !isModalDialogOpen,
      isShown = model.popupShownState,
      popupExclusivityGroupId = model.popupExclusivityGroupId,
      content = { colors, _ -> contentBuilder(colors) }
    )
  }
}

/**
 * Starts from ghostButtonStyle and changes it to fit the header. The shape is a plain rectangle.
 * Both minWidth and height are windowHeaderHeight, so each button is at least as wide as the
 * header is tall. Padding is 8 dp across and none vertically. The first positional color argument
 * becomes mainToolbarBackground.
 */
@Composable
fun ElnoviaContext.headerButtonStyle(): ButtonStyle {
  val style = ghostButtonStyle()

  return style.copy(
    decorations = style.decorations.copy(
      shape = RectangleShape,
      minWidth = windowHeaderHeight,
      height = windowHeaderHeight,
      horizontalPadding = 8.dp,
      verticalPadding = 0.dp,
    ),
    colors = style.colors.copy(
      theme[ThemeKeys.mainToolbarBackground],
    )
  )
}

/**
 * Renders the progress indicator content as a single focus group. popupVisible is passed through
 * to the content.
 */
@Composable
private fun ElnoviaContext.headerProgressIndicator(popupVisible: StateCell<Boolean>) {
  boundary {
    withModifier(Modifier.focusGroup(), WindowHeaderHeaderProgressIndicatorClosure1x1(popupVisible))
  }
}

/**
 * Collects every provider/progress-list pair from GlobalProgressProvider.progressesAttr. It keeps
 * only the pairs whose provider reports available() and whose list is non-empty. When none remain,
 * the popup renders nothing at all.
 */
@Composable
fun ElnoviaContext.progressesPopup() {
  val providerWithProgress = all(GlobalProgressProvider.progressesAttr)
    .filter { (provider, _) -> provider.available() }
    .filter { it.second.isNotEmpty() }
  val pluginScope = localPluginScope.current
  if (providerWithProgress.isNotEmpty()) {
    // The height is capped at mainPopupWidth, so the popup is never taller than it is wide. Longer
    // content scrolls vertically inside it.
    val modifier = getDefaultPopupModifier()
      .width(mainPopupWidth)
      .heightIn(max = mainPopupWidth)
      .focusTarget()

    Column(modifier) {
      scroll(
        ScrollDirection.VERTICAL,
        content = WindowHeaderProgressesPopupClosure1x1(providerWithProgress, pluginScope),
      )
    }
  }
}

/**
 * Reads the current smart-mode state once per composition. It attaches that state as test data and
 * renders the status content with popupVisible.
 */
@Composable
private fun ElnoviaContext.headerSmartModeStatus(popupVisible: StateCell<Boolean>) {
  boundary {
    val smartModeState = smartModeState()
    withModifier(
      Modifier.testData(SMART_MODE_STATE_TEST_KEY, smartModeState),
      WindowHeaderHeaderSmartModeStatusClosure1x1(popupVisible),
    )
  }
}

/**
 * Renders the content for the given view state, centred in a Box. The Box is wrapped in its own
 * boundary.
 */
@Composable
internal fun ElnoviaContext.SmartModeContentView(state: SmartModeViewState, modifier: Modifier = Modifier) {
  boundary {
    Box(
      modifier = modifier,
      contentAlignment = Alignment.Center,
      content = WindowHeaderSmartModeContentViewClosure1x1(state),
    )
  }
}

/**
 * Folds the control-center status providers into one view state. It starts at NotStarted and
 * promotes the state by each provider's progress in turn. The first provider with problems makes
 * the result Error and ends the loop, discarding any promotion so far. With no providers the
 * result is NotStarted.
 */
internal fun smartModelViewState(): SmartModeViewState {
  val providers = controlCenterStatusProviders()
  var viewState = SmartModeViewState.NotStarted
  for (provider in providers) {
    if (provider.hasProblems) {
      viewState = SmartModeViewState.Error
      break
    }
    viewState = viewState.promoteBy(provider.progress)
  }
  return viewState
}

/**
 * Maps each view state to what is drawn. NotStarted shows the static smartMode icon with no extra
 * arguments. InProgress shows the loading animation with false as its last argument. Done shows
 * the enabled animation and Error the error animation, which adds the smartModeBackgroundError
 * color. All three animations take smartModeBackgroundEnabled as their background color and
 * smartModeBorderLoading as their border color.
 */
@Composable
internal fun ElnoviaContext.smartModeContentState(state: SmartModeViewState): SmartModeContentState = when (state) {
  SmartModeViewState.NotStarted -> SmartModeContentState.Icon(
    IconKeys.smartMode,
    null,
    null,
  )
  SmartModeViewState.InProgress -> SmartModeContentState.Lottie(
    LottieID.Loading,
    Lottie.loading(
      theme[ThemeKeys.smartModeBackgroundEnabled],
      theme[ThemeKeys.smartModeBorderLoading],
    ),
    false
  )
  SmartModeViewState.Done -> SmartModeContentState.Lottie(LottieID.Done, Lottie.enabled(
    theme[ThemeKeys.smartModeBackgroundEnabled],
    theme[ThemeKeys.smartModeBorderLoading],
  ))
  SmartModeViewState.Error -> SmartModeContentState.Lottie(LottieID.Error, Lottie.error(
    theme[ThemeKeys.smartModeBackgroundEnabled],
    theme[ThemeKeys.smartModeBorderLoading],
    theme[ThemeKeys.smartModeBackgroundError],
  ))
}

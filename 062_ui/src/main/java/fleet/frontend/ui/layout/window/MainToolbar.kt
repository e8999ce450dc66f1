/*
 * Draws the window's top toolbar and the control center popup attached to it. mainToolbar sets the
 * header strip's height, its dimming when the window is unfocused and, on Linux, click and drag
 * handling. mainToolbarLayout wraps toolbarWithCenteredWorkspace in WithControlCenterPopup, which
 * hands the popup exclusivity group and the floating-notification mute state down to the right
 * buttons. The custom measure policy places four sections and keeps the workspace widget centred
 * on the window while it fits. The remaining composables build the buttons, separators and popup
 * anchors used by those sections.
 */
package fleet.frontend.ui.layout.window

import androidx.compose.foundation.focusGroup
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredWidthIn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.div
import androidx.compose.ui.unit.dp
import fleet.common.log
import fleet.common.smartMode.smartModeState
import fleet.compose.theme.ActionContextCollector
import fleet.compose.theme.getTheme
import fleet.compose.theme.components.Button
import fleet.compose.theme.components.ButtonStyle
import fleet.compose.theme.components.Colors
import fleet.compose.theme.components.draggable
import fleet.compose.theme.components.largeGhostButtonStyle
import fleet.compose.theme.components.modifiers.clickable
import fleet.compose.theme.components.modifiers.tooltip
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.keys.ThemeKind
import fleet.frontend.localPluginScope
import fleet.frontend.layout.FleetWindowLayoutEntity
import fleet.frontend.layout.MainToolbarPopup
import fleet.frontend.layout.WindowEntity
import fleet.frontend.layout.WindowHeaderEntity
import fleet.frontend.layout.hasModalDialogs
import fleet.frontend.layout.windowLayout
import fleet.frontend.ui.db.dbCell
import fleet.frontend.ui.notifications.floatingNotifications
import fleet.frontend.ui.notifications.notificationWidgetWithFloatingNotifications
import fleet.util.os.Os
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.model.Propagate
import elnovia.model.ThemeKey
import elnovia.model.Trigger
import elnovia.state
import elnovia.ui.withModifier
import elnovia.ui.components.PopupDirection
import elnovia.ui.components.PopupExclusivityGroupId
import elnovia.ui.components.PopupFocusPolicy
import elnovia.ui.components.PopupPlace
import elnovia.ui.components.PopupPosition
import elnovia.ui.components.mouseBlocker
import elnovia.ui.components.popupButton
import elnovia.ui.components.rememberPopupExclusivityGroupId
import elnovia.ui.components.withCloseablePopup
import elnovia.ui.components.withPopup
import elnovia.ui.core.boundary
import elnovia.ui.core.localWindow
import elnovia.ui.core.supportsWindowDragging
import elnovia.ui.core.windowHeaderHeightNew
import elnovia.ui.core.windowPropertySubscription
import elnovia.ui.loop.getWindowManager
import elnovia.windowManagement.extensions.WindowPropertyKeys
import org.jetbrains.annotations.Nls

val mainPopupWidth: Dp = 320.dp

@Composable
fun ElnoviaContext.mainToolbar(header: WindowHeaderEntity) {
    val window = getCurrent(localWindow)
    // A live focus value from the window-property subscription is preferred. The layout entity's
    // isFocused is the fallback and must exist, because the !! throws if header.windowLayout()
    // returns null.
    val focused = windowPropertySubscription(WindowPropertyKeys.focused)?.value ?: header.windowLayout()!!.isFocused
    val headerOpacity = if (focused) 1f else 0.5f
    Column(Modifier.fillMaxWidth()) {
        val isDarkTheme = getTheme()[ThemeKeys.themeKind] == ThemeKind.Dark
        // On macOS with a dark theme, the toolbar content is pushed down by one extra dp.
        if (Os.isMac() && isDarkTheme) {
            Spacer(Modifier.height(1.dp))
        }
        withModifier(
            Modifier.alpha(headerOpacity).let {
                // The click and drag handlers are attached only on Linux when the window manager
                // reports that window dragging is supported. On other platforms the modifier only
                // carries the alpha.
                if (Os.isLinux() && getWindowManager().supportsWindowDragging) {
                    it.clickable(onClick = MainToolbarMainToolbarClosure1x1x1(window))
                        .draggable(
                            Propagate.CONTINUE,
                            MainToolbarMainToolbarClosure1x1x2(window),
                            onDragEnd = MainToolbarMainToolbarClosure1x1x3,
                        )
                } else {
                    it
                }
            }.height(windowHeaderHeightNew),
            MainToolbarMainToolbarClosure1x2(header)
        )
    }
}


@Composable
internal fun ElnoviaContext.mainToolbarLayout(header: WindowHeaderEntity) {
    // The group id and the mute cell come from WithControlCenterPopup, so the right buttons share
    // popup exclusivity and mute state with the control center popup.
    WithControlCenterPopup(header) { exclusivityGroupId, floatingNotificationsMuted ->
        toolbarWithCenteredWorkspace(
            leftButtonsSection = MainToolbarMainToolbarLayoutClosure1x1,
            workspaceSection = MainToolbarMainToolbarLayoutClosure1x2(header),
            progressBar = MainToolbarMainToolbarLayoutClosure1x3,
            rightButtonsSection = MainToolbarMainToolbarLayoutClosure1x4(exclusivityGroupId, floatingNotificationsMuted),
        )
    }
}

@Composable
private fun ElnoviaContext.toolbarWithCenteredWorkspace(
    leftButtonsSection: @Composable RowScope.() -> Unit,
    workspaceSection: @Composable ElnoviaContext.() -> Unit,
    progressBar: @Composable ElnoviaContext.() -> Unit,
    rightButtonsSection: @Composable RowScope.() -> Unit,
) {
    // The insets are read outside the measure policy, which is remembered keyed on them and is
    // rebuilt when they change.
    val (titleBarPaddingStart, titleBarPaddingEnd) = backwardsCompatibleTitleBarInsets()
    Layout(
        content = {
            Row(
                verticalAlignment = Alignment.CenterVertically,
                content = MainToolbarToolbarWithCenteredWorkspaceClosure1x1(leftButtonsSection),
            )
            workspaceSection()
            progressBar()
            Row(
                verticalAlignment = Alignment.CenterVertically,
                content = MainToolbarToolbarWithCenteredWorkspaceClosure1x2(rightButtonsSection),
            )
        },
        modifier = Modifier.fillMaxWidth().height(windowHeaderHeightNew).backwardsCompatibleTitleBarPadding(),
        measurePolicy = remember(titleBarPaddingStart, titleBarPaddingEnd) {
            // Children: left buttons, workspace, progress bar, right buttons.
            // The workspace is centered in the window unless it would overlap the progress bar and right buttons.
            MainToolbarSamAndroidxComposeUiLayoutMeasurePolicyClosure0 { measurables, constraints ->
                val toolbarWidth = constraints.maxWidth
                // Both progress widths are converted to whole pixels. 36dp is the collapsed width,
                // which is always reserved when measuring the other sections. 360dp is the full
                // width, used only when the workspace is far enough from the right.
                val progressMaxWidthCollapsed = 36.dp.toPx().toInt()
                val progressMaxWidthDefault = 360.dp.toPx().toInt()

                // The right buttons are measured first with unbounded constraints, so they always
                // get their full width, and the other sections are fitted around them.
                val rightButtons = measurables[3].measure(Constraints())

                // The left buttons get whatever is left after the right buttons and a collapsed
                // progress bar. The value is clamped at zero so a narrow toolbar never produces
                // negative constraints.
                val availableWidthForLeftButtons = (toolbarWidth - rightButtons.width - progressMaxWidthCollapsed).coerceAtLeast(0)
                val leftButtons = measurables[0].measure(Constraints(maxWidth = availableWidthForLeftButtons))

                // The intrinsic width is the width the workspace would like before it is
                // constrained. It is used only to decide the progress bar's width, so the decision
                // does not depend on how much the workspace was squeezed.
                val workspaceIntrinsicWidth = measurables[1].maxIntrinsicWidth(constraints.maxHeight)
                // The ideal centre is half the toolbar width, shifted by half the difference
                // between the end and start title-bar insets. For example, with a width of 1000px,
                // a start inset of 80px and an end inset of 0, the centre is at 460px.
                val workspaceIdealCenter =
                    (toolbarWidth - titleBarPaddingStart.toPx() + titleBarPaddingEnd.toPx()) / 2
                val workspaceIdealEnd = workspaceIdealCenter + workspaceIntrinsicWidth / 2

                // The workspace may use only the space not taken by both button rows and a
                // collapsed progress bar. Like the left buttons, this is clamped at zero.
                val availableWidthForWorkspace = (toolbarWidth - leftButtons.width - rightButtons.width - progressMaxWidthCollapsed).coerceAtLeast(0)
                val workspaceWidget = measurables[1].measure(Constraints(maxWidth = availableWidthForWorkspace))

                // The progress bar collapses when the centred workspace would reach into a
                // full-width bar. For example, at density 1 with a width of 1200, right buttons of
                // 200, an intrinsic width of 300 and a centre of 600, the end is 750. That exceeds
                // 1200-200-360=640, so the bar gets 36px.
                val progressMaxWidth = if (workspaceIdealEnd > (toolbarWidth - rightButtons.width - progressMaxWidthDefault)) {
                    progressMaxWidthCollapsed
                } else {
                    progressMaxWidthDefault
                }
                val progressWidget = measurables[2].measure(Constraints(maxWidth = progressMaxWidth))

                // These positions use the measured, possibly narrowed, workspace width rather than
                // its intrinsic width. The width/2 is integer division, so odd widths lose half a
                // pixel.
                val whereWorkspaceStartShouldBeDefault = workspaceIdealCenter - (workspaceWidget.width / 2)
                val whereWorkspaceEndShouldBe = workspaceIdealCenter + (workspaceWidget.width / 2)
                // When centring would overlap the progress bar, the workspace is moved left so
                // that it ends at the progress bar's start.
                val whereWorkspaceStartShouldBeWhenNotEnoughSpace = toolbarWidth - rightButtons.width - progressWidget.width - workspaceWidget.width
                // The workspace is shifted left only when its centred end would pass the progress
                // bar's start. Otherwise it stays centred, and the final start is truncated to
                // whole pixels.
                val whereWorkspaceStartShouldBe = (if ((toolbarWidth - rightButtons.width - progressWidget.width) < whereWorkspaceEndShouldBe) {
                    whereWorkspaceStartShouldBeWhenNotEnoughSpace
                } else {
                    whereWorkspaceStartShouldBeDefault
                }).toInt()

                // The layout always takes the full incoming width and height. The placement
                // closure receives the measured widgets, the computed workspace start and the
                // toolbar width.
                layout(
                    constraints.maxWidth,
                    constraints.maxHeight,
                    placementBlock = MainToolbarToolbarWithCenteredWorkspaceClosure2x1x1(
                        leftButtons,
                        whereWorkspaceStartShouldBe,
                        workspaceWidget,
                        toolbarWidth,
                        rightButtons,
                        progressWidget,
                    ),
                )
            }
        }
    )
}

@Composable internal fun ElnoviaContext.Separator(modifier: Modifier = Modifier) {
    withModifier(modifier, MainToolbarSeparatorClosure)
}

@Composable internal fun ElnoviaContext.Tool(modifier: Modifier = Modifier) {
    withModifier(modifier, MainToolbarToolClosure)
}

/**
 * Both children have weight 1 with fill=false, so when the row is constrained they split the
 * leftover space evenly. Neither child is stretched beyond its own width.
 */
@Composable internal fun ElnoviaContext.WorkspaceWidget(window: WindowEntity) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        Workspace(modifier = Modifier.weight(1f, fill = false), window = window)
        Branch(modifier = Modifier.weight(1f, fill = false))
    }
}

/**
 * When no cell is passed, a new state cell is created from MainToolbarNotificationsClosure. That
 * cell is then passed on as the notification center's visibility.
 */
@Composable internal fun ElnoviaContext.Notifications(
    modifier: Modifier = Modifier,
    showInControlPopup: StateCell<Boolean> = state(MainToolbarNotificationsClosure),
    popupExclusivityGroupId: PopupExclusivityGroupId,
    floatingNotificationsMuted: StateCell<Boolean>,
) = withModifier(modifier) {
    notificationWidgetWithFloatingNotifications(
        padding = true,
        showNotificationCenter = showInControlPopup,
        popupExclusivityGroupId = popupExclusivityGroupId,
        floatingNotificationsMuted = floatingNotificationsMuted,
    )
}

@Composable
internal fun ElnoviaContext.PanelButtons() {
    // Marking the row as a focus group keeps focus traversal among the panel buttons together.
    Row(modifier = Modifier.focusGroup(), content = MainToolbarPanelButtonsClosure)
}

@Composable
fun ElnoviaContext.HeaderActionIconButtonNew(
    trigger: Trigger,
    icon: ThemeKey<String>? = null,
    @Nls(capitalization = Nls.Capitalization.Title) tooltipText: String? = null,
    anchorActionContextCollector: ActionContextCollector? = null,
    modifier: Modifier = Modifier
) {
    // The modal-dialog check runs inside boundary and is passed into the content closure together
    // with the trigger, icon, tooltip and context collector. The fixed 36dp height and the 32dp
    // minimum width match HeaderPopupButtonNew.
    boundary {
        val isModalDialogOpen = getCurrent(localWindowLayoutEntity).hasModalDialogs()
        Box(
            modifier = Modifier
                .height(36.dp)
                .requiredWidthIn(min = 32.dp),
            contentAlignment = Alignment.Center,
            content = MainToolbarHeaderActionIconButtonNewClosure1x1(
                trigger,
                icon,
                tooltipText,
                isModalDialogOpen,
                anchorActionContextCollector,
                modifier,
            ),
        )
    }
}

@Composable
fun ElnoviaContext.HeaderPopupButtonNew(
    popupBuilder: (@Composable ElnoviaContext.() -> Unit),
    tooltipText: String,
    buttonStyle: ButtonStyle = largeGhostButtonStyle(),
    model: HeaderPopupButtonModel,
    contentBuilder: @Composable ElnoviaContext.(Colors) -> Unit
) {
    // While the window layout has modal dialogs open, the button is disabled in both branches
    // below.
    val isModalDialogOpen = getCurrent(localWindowLayoutEntity).hasModalDialogs()
    Box(
        modifier = Modifier
            .height(36.dp)
            .requiredWidthIn(min = 32.dp),
        contentAlignment = Alignment.Center,
    ) {
        // Only the InPlacePopup branch uses popupBuilder and model's popup position, shown state
        // and group id. The ControlCenterPopup branch builds a plain Button, and its click closure
        // receives the plugin scope, header and model.
        when (model) {
            is HeaderPopupButtonModel.ControlCenterPopup -> {
                val pluginScope = getCurrent(localPluginScope)
                // This cast assumes the current window layout entity is a FleetWindowLayoutEntity.
                // Any other type throws a ClassCastException here.
                val header = (getCurrent(localWindowLayoutEntity) as FleetWindowLayoutEntity).header
                Button(
                    modifier = Modifier
                        .mouseBlocker()
                        .tooltip(tooltipText),
                    onClick = MainToolbarHeaderPopupButtonNewClosure1x2(pluginScope, header, model),
                    style = buttonStyle,
                    enabled = !isModalDialogOpen,
                    content = MainToolbarHeaderPopupButtonNewClosure1x3(contentBuilder),
                )
            }

            is HeaderPopupButtonModel.InPlacePopup -> popupButton(
                modifier = Modifier
                    .mouseBlocker()
                    .tooltip(tooltipText),
                popup = popupBuilder,
                popupPosition = model.popupPosition,
                buttonStyle = buttonStyle,
                enabled = !isModalDialogOpen,
                isShown = model.popupShownState,
                popupExclusivityGroupId = model.popupExclusivityGroupId,
                content = MainToolbarHeaderPopupButtonNewClosure1x1(contentBuilder),
            )
        }
    }
}

@Composable
fun ElnoviaContext.WithControlCenterPopup(header: WindowHeaderEntity,
                                        anchorBuilder: @Composable ElnoviaContext.(popupExclusivityGroupId: PopupExclusivityGroupId,
                                                                                 floatingNotificationsMuted: StateCell<Boolean>) -> Unit) {
    val popupExclusivityGroupId = rememberPopupExclusivityGroupId()
    // Reads and writes of the active popup go straight to header.activePopup. Opening the
    // SmartMode popup logs a shown event with the current smart mode state before the header is
    // updated.
    val activeToolbarPopup = dbCell(
        read = { header.activePopup },
        write = { newPopup ->
            if (newPopup == MainToolbarPopup.SmartMode) {
                SmartModeReports.PopupShownEvent.log(smartModeState())
            }
            header.activePopup = newPopup
        }
    )
    val floatingNotificationsMuted = state(MainToolbarWithControlCenterPopupFloatingNotificationsMutedClosure)
    // The menu popup height starts as null, so the floating popup's offset is zero until a height
    // is stored. The same cell is passed into the control center popup's content closure below.
    val menuPopupHeight = remember { mutableStateOf<Dp?>(null) }

    // Dividing the DpOffset by 2 halves both axes. The x offset stays 0, and y becomes half the
    // stored menu popup height.
    val position = PopupPosition(
        offset = DpOffset(x = 0.dp, y = menuPopupHeight.value ?: 0.dp) / 2,
        direction = PopupDirection.RightToLeft,
    )
    withPopup(
        popup = {
            if (header.activePopup != MainToolbarPopup.Notifications) {
                val padTop = if (header.activePopup == MainToolbarPopup.None) 0.dp else 8.dp
                floatingNotifications(
                    padding = true,
                    hide = MainToolbarWithControlCenterPopupClosure1x1(activeToolbarPopup),
                    floatingNotificationsMuted = floatingNotificationsMuted,
                    popupExclusivityGroupId = popupExclusivityGroupId,
                    modifier = Modifier.padding(top = padTop, end = 8.dp),
                )
            }
        },
        position = position,
        constrainToStayInsideParentBounds = false,
        focusPolicy = PopupFocusPolicy.NonFocusable,
    ) {
        val pluginScope = getCurrent(localPluginScope)
        // remembered so the shown state is not recreated on recomposition
        val isShown = remember { MainToolbarWithControlCenterPopupIsShownClosure2x1x1(header, pluginScope) }
        // The control center popup opens below the anchor and runs right to left. It shares the
        // group id with the floating notifications and the anchor, so popups in the same group are
        // coordinated.
        withCloseablePopup(
            isShown,
            MainToolbarWithControlCenterPopupClosure2x1(
                header,
                activeToolbarPopup,
                floatingNotificationsMuted,
                popupExclusivityGroupId,
                menuPopupHeight
            ),
            PopupPosition(
                place = PopupPlace.Bottom,
                direction = PopupDirection.RightToLeft,
            ),
            false,
            popupExclusivityGroupId = popupExclusivityGroupId,
            content = MainToolbarWithControlCenterPopupClosure2x2(anchorBuilder, popupExclusivityGroupId, floatingNotificationsMuted),
        )
    }
}

/**
 * Alpha is the top byte of each ARGB value. Light themes get a mostly opaque white shade and dark
 * themes a faint black one. Because the when is used as an expression, it must cover every
 * ThemeKind.
 */
@Composable fun ElnoviaContext.shadeColor(): Color {
    val themeKind = getTheme()[ThemeKeys.themeKind]
    return when (themeKind) {
        ThemeKind.Light -> Color(0xCCFFFFFF)
        ThemeKind.Dark -> Color(0x55000000)
    }
}

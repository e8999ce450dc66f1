/*
 * Builds a dock window whose outcome is reported through the dockWindowResult state cell. Theme
 * background, optional custom title bar height and icon bytes are gathered first, and the window
 * opens only after the icons have loaded. Its content is wrapped in a modifier that publishes the
 * action owner id through focus data, paints the primary background and attaches the window's
 * context actions, several of which are constructed with dockWindowResult.
 */
package fleet.supervisor.impl.dockui

import androidx.compose.foundation.background
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier

import fleet.api.Os
import fleet.api.isMacos
import fleet.compose.foundation.contextActions
import fleet.compose.foundation.focusData
import fleet.compose.theme.getTheme
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.localPreferredRenderingApi
import fleet.compose.theme.localResourceReader
import fleet.compose.theme.localTheme
import fleet.compose.theme.toSkija

import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.model.Action
import elnovia.model.ActionOwnerData
import elnovia.model.ActionPresentation
import elnovia.model.CommonDataKeys
import elnovia.model.CommonTrigger
import elnovia.model.buildAction
import elnovia.scope
import elnovia.state
import elnovia.ui.ResourceReader
import elnovia.ui.core.window
import elnovia.ui.core.windowHeaderHeight
import elnovia.ui.core.toWindowManagementUnit
import elnovia.ui.events.DEFAULT_KEYMAP
import elnovia.ui.withModifier
import elnovia.windowManagement.api.Size
import elnovia.windowManagement.extensions.RenderApis

@Composable
fun ElnoviaContext.dockWindow(
    title: String,
    initialSize: Size,
    actionOwner: DockActionOwner,
    dockWindowResult: StateCell<DockWindowResult>,
    withCustomTitleBar: Boolean = false,
    canBeConfirmed: Boolean = true,
    body: @Composable (ElnoviaContext) -> Unit,
) {
    scope("Fleet") {
        // getOrNull yields null when the theme lacks this key, and that null is passed on to
        // window as the background color.
        val backgroundColor = localTheme.current.getOrNull(ThemeKeys.backgroundPrimary)?.toSkija()
        // The header height is converted with a factor of 1f only when a custom title bar is
        // requested; otherwise null is passed.
        val customTitleBarHeight = if (withCustomTitleBar) {
            windowHeaderHeight.toWindowManagementUnit(1f)
        } else null
        val icons = state(DockWindowViewDockWindowIconsStateClosure1x1)
        val resourceReader = localResourceReader.current
        // Keyed on Unit, this effect runs once while the composable stays in composition, reading
        // resources outside the composition and then storing the result in the icons cell.
        LaunchedEffect(Unit) {
            val provided = fleetIconsProvider(resourceReader)
            icons.update { provided }
        }
        // While the icons cell reads as null nothing is created, so the window opens only after
        // loading stores a list, even an empty one.
        icons.read()?.let { loadedIcons ->
            window(
                initialSize,
                null,
                null,
                title,
                loadedIcons,
                backgroundColor,
                false,
                customTitleBarHeight = customTitleBarHeight,
                keymap = DEFAULT_KEYMAP,
                preferredApi = RenderApis.fromStringOrDefault(localPreferredRenderingApi.current ?: ""),
            ) {
                withModifier(
                    Modifier
                        .focusData { put(CommonDataKeys.actionOwnerData, ActionOwnerData.ActionOwnerName(actionOwner.id, true)) }
                        .background(getTheme()[ThemeKeys.backgroundPrimary])
                        .windowContextActions(dockWindowResult, canBeConfirmed),
                    DockWindowViewDockWindowClosure1x2x2x2(body, dockWindowResult)
                )
            }
        }
    }
}

/**
 * Reads the two PNG resources in order and skips any that read returns as null, so the list can
 * hold two, one or zero entries.
 */
private suspend fun fleetIconsProvider(resourceReader: ResourceReader): List<ByteArray> {
    return buildList {
        listOf(
            "fleet-window-icon.png",
            "fleet-header-logo.png",
        ).forEach { path ->
            resourceReader.read(path)?.let { add(it) }
        }
    }
}

@Composable
private fun Modifier.windowContextActions(dockWindowResult: StateCell<DockWindowResult>, canBeConfirmed: Boolean): Modifier {
    // Mutable so the confirm action can be appended below.
    val actions = mutableListOf(
        buildAction(
            id = DockActionId.Exit.id,
            name = if (Os.local().isMacos()) "Quit Fleet" else "Exit"
        ) {
            shortcut(CommonTrigger.Exit)
            callback(DockWindowViewWindowContextActionsActionsClosure1x1(dockWindowResult))
        },
        Action(
            id = DockActionId.FocusNextControl.id,
            requirements = setOf(CommonDataKeys.traversableFocusTargets),
            presentation = ActionPresentation("Focus Next"),
            triggers = setOf(CommonTrigger.FocusNext),
            submit = DockWindowViewWindowContextActionsActionsClosure2
        ),
        Action(
            id = DockActionId.FocusPreviousControl.id,
            requirements = setOf(CommonDataKeys.traversableFocusTargets),
            presentation = ActionPresentation("Focus Previous"),
            triggers = setOf(CommonTrigger.FocusPrev),
            submit = DockWindowViewWindowContextActionsActionsClosure3
        ),
    )
    // The confirm action and its ConfirmDialog shortcut exist only when canBeConfirmed is true.
    if (canBeConfirmed) {
        actions += buildAction(
            id = DockActionId.ConfirmDialog.id,
            name = "Confirm Dialog",
            {
                shortcut(CommonTrigger.ConfirmDialog)
                callback(DockWindowViewWindowContextActionsClosure1x1(dockWindowResult))
            }
        )
    }
    return this.contextActions(actions)
}

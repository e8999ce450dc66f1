/*
 * Wraps an editor preview in a split layout whose mode and "selected" flag are stored on the split
 * view's database entities. Which entity is used depends on the render location. From those two
 * values it decides whether a custom file status is shown, writes that decision into the editor's
 * scrolling model, and registers context actions. It then overlays a floating toolbar that expands
 * on hover and lists the layout modes. The layout cell, the selection cell and a local expansion
 * flag are created once in the entry function. The actions, toolbar and buttons all read and write
 * that same state.
 */
package fleet.frontend.ui.components

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.TweenSpec
import androidx.compose.animation.core.tween
import androidx.compose.animation.expandHorizontally
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkHorizontally
import androidx.compose.foundation.hoverable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.noriaCollectIsHoveredAsState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.input.pointer.areAnyPressed
import androidx.compose.ui.input.pointer.onPointerEvent
import androidx.compose.ui.unit.dp
import com.jetbrains.rhizomedb.exists
import fleet.common.settings.querySettingsKey
import fleet.compose.foundation.contextActions
import fleet.compose.foundation.nonFocusable
import fleet.compose.theme.LaunchedBackgroundEffect
import fleet.compose.theme.components.ButtonColors
import fleet.compose.theme.components.Thickness
import fleet.compose.theme.components.ToggleButton
import fleet.compose.theme.components.ghostToggleButtonStyle
import fleet.compose.theme.components.modifiers.tooltip
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.surface
import fleet.compose.theme.theme
import fleet.frontend.editor.EditorLayoutEntity
import fleet.frontend.editor.EditorRenderingSettingsKeys
import fleet.frontend.editor.scrollingModel
import fleet.frontend.editor.components.isProblemsViewOpen
import fleet.frontend.icons.IconKeys
import fleet.frontend.localPluginScope
import fleet.frontend.navigation.RenderLocation
import fleet.frontend.navigation.RenderOptions
import fleet.frontend.ui.db.dbCell
import fleet.frontend.ui.editor.ProblemsViewParams
import fleet.frontend.ui.editor.ProblemsViewRendererEntity
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.debounce
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.memo
import elnovia.model.ActionRegistrar
import elnovia.model.ThemeKey
import elnovia.model.buildActions
import elnovia.scope
import elnovia.sideEffect
import elnovia.state
import elnovia.ui.components.mouseBlocker
import elnovia.ui.core.boundary
import elnovia.ui.events.HandlerScope
import elnovia.ui.withModifier
import kotlin.time.Duration.Companion.milliseconds
import kotlin.time.DurationUnit

/**
 * Used both as the tween length of the toolbar animations and as the delay before reordering
 * buttons, so the reorder starts once the collapse animation has had time to finish.
 */
private val ToolbarAnimationDuration = 170.milliseconds

/**
 * Renders [builder] with the preview split layout and selection state, an optional file status / problems view,
 * and a floating hoverable toolbar to change the layout mode between the splits.
 */
@Composable
fun ElnoviaContext.previewSplitWithFileStatus(
    editor: EditorLayoutEntity,
    options: RenderOptions,
    splitView: SplitViewEntity,
    builder: @Composable ElnoviaContext.(layoutState: StateCell<PreviewSplitMode>, selectedState: StateCell<Boolean>) -> Unit,
) {
    // Goto-panel and places-interline previews keep their mode on the separate in-preview entity,
    // and every other location uses the main split mode entity. Writes are skipped once the split
    // view entity no longer exists.
    val layoutState = dbCell<PreviewSplitMode>(
        dbGet = {
            when (options.location) {
                RenderLocation.GotoPanelPreview,
                RenderLocation.PlacesInterlinePreview -> splitView.splitModeInPreviewEntity.previewSplitMode
                else -> splitView.splitModeEntity.previewSplitMode
            }
        },
        dbSet = {
            if (splitView.exists()) {
                // The write branches on location exactly as the read does, so a value set in one
                // location is read back from the same entity.
                when (options.location) {
                    RenderLocation.GotoPanelPreview,
                    RenderLocation.PlacesInterlinePreview -> splitView.splitModeInPreviewEntity.set(PreviewSplitModeInPreviewEntity.previewSplitModeAttr, it)
                    else -> splitView.splitModeEntity.set(PreviewSplitModeEntity.previewSplitModeAttr, it)
                }
            }
        }
    )

    // Same read/write routing as the layout cell, applied to the selected flag.
    val selectedState = dbCell(
        dbGet = {
            when (options.location) {
                RenderLocation.GotoPanelPreview,
                RenderLocation.PlacesInterlinePreview -> splitView.splitModeInPreviewEntity.selected
                else -> splitView.splitModeEntity.selected
            }
        },
        dbSet = {
            if (splitView.exists()) {
                when (options.location) {
                    RenderLocation.GotoPanelPreview,
                    RenderLocation.PlacesInterlinePreview -> splitView.splitModeInPreviewEntity.set(PreviewSplitModeInPreviewEntity.selectedAttr, it)
                    else -> splitView.splitModeEntity.set(PreviewSplitModeEntity.selectedAttr, it)
                }
            }
        }
    )
    // Expansion lives only in composition and is not persisted. The toggle action and the toolbar
    // both flip it.
    val expansionState = remember { mutableStateOf(false) }

    val pluginScope = localPluginScope.current
    // Example: a writable document in the normal editor with SplitRight but not selected gives
    // false. The same document opened read-only gives true regardless of mode.
    val showCustomFileStatus =
        options.location == RenderLocation.GotoPanelPreview ||
        options.location == RenderLocation.PlacesInterlinePreview ||
        !editor.document.writable ||
        (layoutState.read() == PreviewSplitMode.SplitRight && selectedState.read())

    // Reruns when the computed flag changes. The comparison inside the change avoids writing an
    // identical value back to the scrolling model.
    sideEffect(showCustomFileStatus) {
        pluginScope.changeAsync {
            if (editor.scrollingModel.showFileStatus != showCustomFileStatus) {
                editor.scrollingModel.showFileStatus = showCustomFileStatus
            }
        }
    }

    // Null for the two preview locations, so those never render a file status even though
    // showCustomFileStatus is true there. Otherwise the first renderer entity is used, and the
    // wrapper draws nothing while showCustomFileStatus is false.
    val fileStatusAndOrProblemsViewRenderer: (@Composable ElnoviaContext.(ProblemsViewParams) -> Unit)? =
        if (options.location != RenderLocation.GotoPanelPreview &&
            options.location != RenderLocation.PlacesInterlinePreview) {
            ProblemsViewRendererEntity.all().firstOrNull()?.let { renderer ->
                { params: ProblemsViewParams ->
                    if (showCustomFileStatus) {
                        with(renderer.renderer) { render(params) }
                    }
                }
            }
        } else {
            null
        }

    // The actions update the same cells the toolbar reads, so invoking one from the context menu
    // also moves the toolbar's active button.
    val actions = buildActions {
        previewSplitActions(
            mode = layoutState,
            selected = selectedState,
            expansion = expansionState,
        )
    }

    // propagateMinConstraints makes the builder content fill the box. The context actions are
    // attached to the whole area.
    Box(Modifier.fillMaxSize().contextActions(actions),
        propagateMinConstraints = true) {

        // Drawn first so the file status and toolbar that follow are stacked above the preview
        // content.
        builder(this@previewSplitWithFileStatus, layoutState, selectedState)
        // Requires a renderer, plus either a read-only document or the user's showFileStatus
        // setting. Example: in a preview location the renderer is null, so this is false and the
        // toolbar uses the smaller top padding.
        val fileStatusVisible = fileStatusAndOrProblemsViewRenderer != null && (!editor.document.writable || memo { showFileStatus })
        if(fileStatusVisible) {
            boundary {
                fileStatusAndOrProblemsViewRenderer?.invoke(this, ProblemsViewParams(editor))
            }
        }

        // The floating toolbar is omitted while the problems view is open for this editor.
        if(!isProblemsViewOpen(editor.editor)) {
            Box(modifier = Modifier.matchParentSize(), contentAlignment = Alignment.TopEnd) {
                LayoutActionsFloatingToolbarContainer(
                    fileStatusVisible = fileStatusVisible,
                    layoutState = layoutState,
                    selectedState = selectedState,
                    expansionState = expansionState,
                )
            }
        }
    }
}

/**
 * Each of the three mode actions sets its mode and forces selection on. Only the toggle action
 * flips selection, and it also flips the toolbar's expansion flag.
 */
private fun ActionRegistrar.previewSplitActions(
    mode: StateCell<PreviewSplitMode>,
    selected: StateCell<Boolean>,
    expansion: MutableState<Boolean>,
) {
    action(PreviewSplitActionIds.SplitDown.id, "Split Preview Down") {
        callback {
            mode.update { PreviewSplitMode.SplitDown }
            selected.update { true }
        }
    }

    action(PreviewSplitActionIds.SplitRight.id, "Split Preview Right") {
        callback {
            mode.update { PreviewSplitMode.SplitRight }
            selected.update { true }
        }
    }

    action(PreviewSplitActionIds.ShowPreviewOnly.id, "Show Preview Only") {
        callback {
            mode.update { PreviewSplitMode.PreviewOnly }
            selected.update { true }
        }
    }

    action(PreviewSplitActionIds.TogglePreview.id, "Toggle Preview") {
        callback {
            // Toggling flips the preview selection, so the preview can be turned on and off.
            selected.update { !it }
            expansion.value = !expansion.value
        }
    }
}

@Composable
internal fun ElnoviaContext.LayoutActionsFloatingToolbarContainer(
    fileStatusVisible: Boolean,
    layoutState: StateCell<PreviewSplitMode>,
    selectedState: StateCell<Boolean>,
    expansionState: MutableState<Boolean>,
) {
    boundary {
        // The top padding is 48dp when the file status is visible and 18dp otherwise, which pushes
        // the toolbar below that status.
        val floatingToolbarModifier = Modifier
            .padding(top = if (fileStatusVisible) 48.dp else 18.dp, end = 16.dp)
            .nonFocusable()

        withModifier(floatingToolbarModifier) {
            layoutActionsFloatingToolbar(layoutState, selectedState, expansionState)
        }
    }
}

@Composable
private fun ElnoviaContext.layoutActionsFloatingToolbar(
    layoutState: StateCell<PreviewSplitMode>,
    selectedState: StateCell<Boolean>,
    expansionState: MutableState<Boolean>,
) {
    // Reading the mode here makes the toolbar recompose, and rerun the effects keyed on it,
    // whenever the layout changes.
    val layout = layoutState.read()

    val interactionSource = remember { MutableInteractionSource() }
    val isHovered by interactionSource.noriaCollectIsHoveredAsState()
    // Starts in enum declaration order. It is reordered only by the collapse effect below.
    var availableLayouts by remember { mutableStateOf(PreviewSplitMode.entries.toList()) }
    var clicked by remember { mutableStateOf(false) }

    // Debounced hover expands or collapses the toolbar; the first hover change after a selection change is skipped
    LaunchedBackgroundEffect {
        snapshotFlow { isHovered }
            .debounce(300.milliseconds)
            .collect { hovered ->
                if (clicked) {
                    clicked = false
                } else {
                    expansionState.value = hovered
                }
            }
    }

    // Any change of layout or selection collapses the toolbar, including the run on first
    // composition.
    DisposableEffect(layout, selectedState.read()) {
        expansionState.value = false
        onDispose { }
    }

    // Runs on first composition too, so the very first debounced hover value is always skipped.
    // After that, each selection change skips the next one.
    DisposableEffect(selectedState.read()) {
        clicked = true
        onDispose { }
    }

    // Once the toolbar has collapsed, put the current layout first
    LaunchedBackgroundEffect(expansionState.value) {
        // Reordering happens only while collapsed, when just the active button is visible, so
        // other buttons do not visibly jump.
        if (!expansionState.value) {
            delay(ToolbarAnimationDuration)
            // sortedBy is stable and false sorts before true. Example: [A, B, C] with current C
            // becomes [C, A, B].
            availableLayouts = availableLayouts.sortedBy { it != layout }
        }
    }

    // Converts the 170 ms duration into the int milliseconds that tween takes.
    fun <T> animationSpec(): TweenSpec<T> = tween(ToolbarAnimationDuration.toInt(DurationUnit.MILLISECONDS))

    // Mouse events are blocked from reaching the editor beneath. The border is drawn only while
    // hovered.
    FloatingToolbar(
        modifier = Modifier.mouseBlocker().hoverable(interactionSource),
        border = if (isHovered) theme[ThemeKeys.Border] else Color.Unspecified
    ) {
        for (actionButtonLayout in availableLayouts) {
            // Keyed by the mode, so each button's remembered state follows its mode when the list
            // is reordered.
            scope(actionButtonLayout) {
                val isActive = actionButtonLayout == layout
                // When collapsed, only the active mode's button stays visible. Expanding reveals
                // the rest with fade and horizontal expand.
                AnimatedVisibility(
                    visible = expansionState.value || isActive,
                    enter = fadeIn(animationSpec = animationSpec()) + expandHorizontally(animationSpec = animationSpec()),
                    exit = fadeOut(animationSpec = animationSpec()) + shrinkHorizontally(animationSpec = animationSpec()),
                ) {
                    ActionButton(
                        layout = actionButtonLayout,
                        active = isActive,
                        selectedState = selectedState,
                        layoutState = layoutState,
                    )
                }
            }
        }
    }
}

@Composable
private fun ElnoviaContext.ActionButton(layout: PreviewSplitMode, active: Boolean = true, selectedState: StateCell<Boolean>, layoutState: StateCell<PreviewSplitMode>) {
    // Tooltip text is chosen per mode and tied to the TogglePreview action id.
    val modifier = Modifier
        .tooltip(
            when (layout) {
                PreviewSplitMode.PreviewOnly -> "Show Preview Only"
                PreviewSplitMode.SplitDown -> "Show Preview Below"
                PreviewSplitMode.SplitRight -> "Show Preview on the Right"
            },
            PreviewSplitActionIds.TogglePreview.id
        )
        .padding(2.dp)

    val icon = when (layout) {
        PreviewSplitMode.PreviewOnly -> IconKeys.FileTypes.imageLarge
        PreviewSplitMode.SplitDown -> IconKeys.splitDown
        PreviewSplitMode.SplitRight -> IconKeys.splitRight
    }

    // Clicking always sets the layout to this button's mode. Because iconToggleButton flips
    // selection only for the active button, clicking the active mode toggles the preview, while
    // clicking another mode switches layout and leaves selection unchanged.
    iconToggleButton(icon, modifier, selectedState = selectedState, active = active, onClick = {
        layoutState.update { layout }
    })
}

@Composable
private fun ElnoviaContext.iconToggleButton(
    iconKey: ThemeKey<String>,
    modifier: Modifier = Modifier,
    selectedState: StateCell<Boolean> = state { false },
    active: Boolean = true,
    onClick: HandlerScope.() -> Unit = {},
) {
    // Tracked locally from pointer events rather than the interaction source.
    var hovered by remember { mutableStateOf(false) }

    val hoverModifier = Modifier
        .onPointerEvent(PointerEventType.Enter) { enterEvent ->
            if (!enterEvent.buttons.areAnyPressed) {
                hovered = true
            }
        }
        .onPointerEvent(PointerEventType.Exit) {
            hovered = false
        }

    withModifier(hoverModifier) {
        // The icon gets the disabled colour unless hovered, or both active and selected. Example:
        // the active button with selection off and no hover is dimmed. All background colours are
        // made unspecified.
        val style = ghostToggleButtonStyle().let {
            it.copy(
                it.decorations.copy(
                    colors = mapOf(
                        "icon" to theme[
                            if (!hovered && (!active || !selectedState.read())) ThemeKeys.GhostButtonOffTextDisabled
                            else ThemeKeys.GhostButtonOffTextDefault
                        ]
                    )
                ),
                it.unselectedColors.copy(Color.Unspecified, Color.Unspecified, Color.Unspecified),
                it.selectedColors.copy(Color.Unspecified, Color.Unspecified, Color.Unspecified),
            )
        }

        // Focus is disabled so the editor keeps focus. The selection flip is guarded by active,
        // and onClick runs afterwards in every case.
        ToggleButton(iconKey, modifier, style = style, focusable = false, toggleable = true) {
            if (active) {
                selectedState.update { !it }
            }
            onClick()
        }
    }
}

@Composable
private fun ElnoviaContext.FloatingToolbar(
    modifier: Modifier = Modifier,
    border: Color = theme[ThemeKeys.Border],
    content: @Composable RowScope.() -> Unit,
) {
    // Fixed 32dp height with 6dp rounded corners on the editor background colour. Children are
    // centred vertically.
    Row(
        modifier = modifier
            .surface(theme[ThemeKeys.EditorBackground], Thickness.regular, border, RoundedCornerShape(6.dp))
            .padding(horizontal = 4.dp)
            .height(32.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        content()
    }
}

/**
 * Reads the user setting on each access. It is wrapped in memo where it decides file status
 * visibility.
 */
internal val showFileStatus: Boolean
    get() = querySettingsKey(EditorRenderingSettingsKeys.showFileStatus)

/*
 * Renders a code vision entry as clickable text inside an input wrapper that has left- and
 * right-click handlers, with a two-item menu wired through withCloseablePopup. Every composable
 * region is bracketed by matching Runtime.enterScope and exitScope calls on the same context. Each
 * lambda is wrapped by Runtime.closure together with the array of captured values it reads. The
 * shared showState cell is handed to the left-click handler, the popup and both menu actions. A
 * click on the text requests focus, asks locate for the target, builds an action context and
 * passes it to the view.
 */
package fleet.frontend.code.daemon.codeVision.ui

import androidx.compose.runtime.Composable

import androidx.compose.foundation.hoverable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.noriaCollectIsHoveredAsState
import androidx.compose.foundation.onClick
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.pointer.PointerIcon
import androidx.compose.ui.input.pointer.pointerHoverIcon
import fleet.compose.theme.ActionContextCollector
import fleet.compose.theme.components.Menu
import fleet.compose.theme.components.MenuItem
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.theme
import fleet.frontend.code.navigation.CodeNavigationDataKeys
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.model.ActionContext
import elnovia.model.CommonDataKeys
import elnovia.ui.components.withCloseablePopup
import elnovia.ui.components.withRightMouseInput
import elnovia.ui.core.Initiator
import elnovia.ui.core.remember

/**
 * Holds every value that the nested lambdas capture, so the closure arrays below can list them;
 * invoke is its only member.
 */
internal class CodeVisionElementViewBaseRenderClosure(
    val showState: StateCell<Boolean>,
    val pluginScope: PluginScope,
    val view: CodeVisionElementViewBase,
    val focusRequester: FocusRequester,
    val locate: () -> Pair<Pair<Long, Int>, Long>,
    val actionContextCollector: ActionContextCollector,
) : @Composable (ElnoviaContext) -> Unit {
    @Composable override fun invoke(modifierContext: ElnoviaContext) {
        elnovia.impl.Runtime.enterScope(modifierContext, 64)
        // The right-click branch captures all six constructor values, because both the popup
        // content and the text body below read from them.
        modifierContext.withRightMouseInput(
            onClick = elnovia.impl.Runtime.closure(arrayOf(showState), CodeVisionElementViewBaseRenderClosure1x1(showState)),
            onRightClick = elnovia.impl.Runtime.closure(
                arrayOf(showState, pluginScope, view, focusRequester, locate, actionContextCollector),
                fun ElnoviaContext.() {
                    elnovia.impl.Runtime.enterScope(this, 63)
                    // showState is passed here first, and both menu actions also receive it, so
                    // the popup and its items share one cell.
                    withCloseablePopup(
                        showState,
                        elnovia.impl.Runtime.closure(
                            arrayOf(pluginScope, showState),
                            fun ElnoviaContext.() {
                                elnovia.impl.Runtime.enterScope(this, 60)
                                // The second action gets the ActionContext from the menu and
                                // starts a saga in pluginScope with that context and showState.
                                Menu(
                                    listOf(
                                        MenuItem.Action(
                                            "Disable Code Interlines Feature",
                                            invoke = CodeVisionElementViewBaseRenderClosure1x2x1x1(pluginScope, showState),
                                        ),
                                        MenuItem.Action(
                                            "Configure in Settings…",
                                            invoke = { actionContext: ActionContext ->
                                                pluginScope.saga(
                                                    saga = CodeVisionElementViewBaseRenderClosure1x2x1x2x1(showState, actionContext),
                                                )
                                            },
                                        ),
                                    ),
                                )
                                elnovia.impl.Runtime.exitScope(this)
                            },
                        ),
                        body = elnovia.impl.Runtime.closure(
                            arrayOf(view, focusRequester, locate, actionContextCollector),
                            fun ElnoviaContext.() {
                                elnovia.impl.Runtime.enterScope(this, 61)
                                // The interaction source is remembered, so the same instance feeds
                                // both hoverable and the hovered-state collector across
                                // recompositions.
                                val hoverInteractionSource = remember { MutableInteractionSource() }
                                elnovia.impl.Runtime.exitScope(this)
                                // isHovered is read after the scope is exited and drives the
                                // colour choice below.
                                val isHovered by noriaCollectIsHoveredAsState(hoverInteractionSource, this)
                                val text = view.textPresentation
                                val textSpec = codeVisionTextSpec(theme)
                                // Link colour while hovered, dimmed text otherwise
                                val finalTextColor = if (isHovered) {
                                    theme.get(ThemeKeys.linkTextDefault)
                                } else {
                                    theme.get(ThemeKeys.textDimmed)
                                }
                                // The hand cursor, hover tracking and the click handler are
                                // chained on one modifier, which is given to UiText.
                                val modifier = Modifier
                                    .pointerHoverIcon(PointerIcon.Hand)
                                    .hoverable(hoverInteractionSource)
                                    .onClick {
                                        focusRequester.requestFocus()
                                        // locate is called on each click rather than at
                                        // composition, so the pair reflects the moment of the
                                        // click; its first component is stored under
                                        // codeVisionIdKey and its second is the offset passed to
                                        // onClick.
                                        val (codeVisionId, offset) = locate()
                                        // The collected context is extended with a mouse-event
                                        // initiator and the code vision id before it is handed to
                                        // the view.
                                        val ctx = actionContextCollector.collectActionContext(false)
                                            .put(CommonDataKeys.initiator, Initiator.MouseEvent)
                                            .put(CodeNavigationDataKeys.codeVisionIdKey, codeVisionId)
                                        view.onClick(ctx, offset)
                                    }
                                elnovia.impl.Runtime.enterScope(this, 62)
                                UiText(
                                    text,
                                    finalTextColor,
                                    style = textSpec,
                                    modifier = modifier,
                                )
                                elnovia.impl.Runtime.exitScope(this)
                            },
                        ),
                    )
                    elnovia.impl.Runtime.exitScope(this)
                },
            ),
        )
        // Closes the scope opened at the start of invoke on the same modifierContext.
        elnovia.impl.Runtime.exitScope(modifierContext)
    }
}

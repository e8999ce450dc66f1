/*
 * Builds the alt-enter popup body. It first decides whether quick fixes are ready, using a memo
 * over a closure that captures cursorFix and altEnterState. That flag decides whether the modifier
 * gets a test tag, and the content closure also receives it. Two context actions go on the same
 * modifier: one toggles the preview through isPreviewExpanded, and one applies a fix through
 * altEnterState and pluginScope. The content is then composed under that modifier by a closure
 * that captures all seven inputs, each also listed in the array beside it.
 */
package fleet.frontend.code.daemon.ui

import androidx.compose.runtime.Composable

import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import fleet.compose.foundation.contextActions
import fleet.compose.theme.testData
import fleet.kernel.plugins.PluginScope
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.memo
import elnovia.model.buildAction
import elnovia.ui.withModifier
import elnovia.ui.components.PopupExclusivityGroupId

/**
 * Popup body, built from captured state cells and settings; each call opens and closes its own
 * Elnovia scopes in matching pairs.
 */
internal class AltEnterPopupAltEnterPopupClosure1x1(
  private val cursorFix: StateCell<DaemonFix?>,
  private val altEnterState: AltEnterEntity,
  private val isPreviewExpanded: StateCell<Boolean>,
  private val previewOnLeft: Boolean,
  private val widthState: StateCell<Dp>,
  private val previewPopupExclusivityGroupId: PopupExclusivityGroupId,
  private val pluginScope: PluginScope
) : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(context: ElnoviaContext) {
    // The readiness memo sits in its own scope, which closes before the scope for the modifier and
    // content opens.
    elnovia.impl.Runtime.enterScope(context, 84)
    // The memoized result depends only on cursorFix and altEnterState, the two values passed in
    // the array next to the closure.
    val areQuickFixesReady: Boolean = context.memo(
      elnovia.impl.Runtime.closure(arrayOf<Any?>(cursorFix, altEnterState),
                                 AltEnterPopupAltEnterPopupReadyClosure1x1x1(cursorFix, altEnterState)))
    elnovia.impl.Runtime.exitScope(context)
    elnovia.impl.Runtime.enterScope(context, 90)
    // Tagged for tests only once the quick fixes are ready
    val modifier = if (areQuickFixesReady) Modifier.testData(altEnterTestResultReadyKey, Unit) else Modifier
    // TogglePreview only needs isPreviewExpanded. ApplyQuickFix needs both the entity and
    // pluginScope.
    val actions = arrayOf(buildAction(AltEnterActionIds.TogglePreview.id,
          "Toggle Quick Fixes Preview", AltEnterPopupAltEnterPopupClosure1x1x2(isPreviewExpanded)),
          buildAction(AltEnterActionIds.ApplyQuickFix.id,
              "Apply Fix", AltEnterPopupAltEnterPopupClosure1x1x3(altEnterState, pluginScope)))
    // The actions are added on top of the modifier that may already be tagged, so the tag and the
    // actions share one chain.
    val modifierWithActions = modifier.contextActions(*actions)
    // The readiness flag reaches the content as the plain Boolean memoized above, not as a cell.
    context.withModifier(modifierWithActions,
                         elnovia.impl.Runtime.closure(
                           arrayOf<Any?>(isPreviewExpanded, altEnterState, previewOnLeft, areQuickFixesReady, widthState,
                                         cursorFix, previewPopupExclusivityGroupId),
                           AltEnterPopupAltEnterPopupClosure1x1x4(isPreviewExpanded, altEnterState, previewOnLeft,
                                                                  areQuickFixesReady, widthState, cursorFix,
                                                                  previewPopupExclusivityGroupId)))
    // This closes the scope opened just before the ready flag was used, which keeps the enter and
    // exit calls balanced.
    elnovia.impl.Runtime.exitScope(context)
  }
}

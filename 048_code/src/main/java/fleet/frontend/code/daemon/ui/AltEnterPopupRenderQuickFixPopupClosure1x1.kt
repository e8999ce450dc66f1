/*
 * Renders the quick-fix popup body as a composable function value. When a fix is selected for
 * detail and that fix has settings, a focus group shows it; otherwise a list of all quick fixes is
 * shown, and the fix under the list cursor has its insertion fetch scheduled with the shared
 * progress indicator. Around either body, two chained cells derived from the fix-confirmed flag
 * drive the applying state, an input handler and width limits, and every builder is handed to the
 * content wrapper.
 */
package fleet.frontend.code.daemon.ui

import androidx.compose.runtime.Composable

import androidx.compose.foundation.focusGroup
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.widthIn
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import fleet.compose.foundation.input.inputHandler
import fleet.compose.theme.produceCell
import fleet.compose.theme.components.CompoundProgressIndicator
import fleet.compose.theme.components.ElnoviaCompoundProgressIndicator
import fleet.frontend.localPluginScope
import fleet.frontend.ui.db.durableState
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.ui.withModifier
import elnovia.ui.components.list.ListViewLayoutStrategy
import elnovia.ui.components.list.ListViewOptions
import elnovia.ui.components.list.SpeedSearchOptions
import elnovia.ui.components.list.listCursor
import elnovia.ui.components.list.listModel

internal class AltEnterPopupRenderQuickFixPopupClosure1x1(
  val altEnterState: AltEnterEntity,
  val enableSpeedSearch: Boolean,
  val withSpeedSearch: Boolean,
  val cursorFix: StateCell<DaemonFix?>,
  val widthState: StateCell<Dp>,
) : @Composable (ElnoviaContext, CompoundProgressIndicator) -> Unit {
  @Composable override fun invoke(context: ElnoviaContext, progressIndicator: CompoundProgressIndicator) {
    with(context) {
      val mainPartBuilder: @Composable ElnoviaContext.() -> Unit = {
        if (altEnterState.selectedIndexForDetail != null && altEnterState.fixHasSettings(altEnterState.quickFixes[altEnterState.selectedIndexForDetail!!])) {
          Box(modifier = Modifier.focusGroup(),
              content = AltEnterPopupRenderQuickFixPopupMainPartBuilderClosure1x1x1x1(altEnterState, progressIndicator, enableSpeedSearch))
        }
        else {
          val pluginScope = localPluginScope.current
          val listModel = listModel(items = altEnterState.quickFixes,
                                    data = durableState(altEnterState, "altEnterState", AltEnterPopupRenderQuickFixPopupMainPartBuilderListModelClosure1x1x1x2),
                                    itemKey = AltEnterPopupRenderQuickFixPopupMainPartBuilderListModelClosure1x1x1x1,
                                    itemText = AltEnterPopupRenderQuickFixPopupMainPartBuilderListModelClosure1x1x1x4,
                                    renderer = AltEnterPopupRenderQuickFixPopupMainPartBuilderListModelClosure1x1x1x5(altEnterState, pluginScope),
                                    action = AltEnterPopupRenderQuickFixPopupMainPartBuilderListModelClosure1x1x1x3(pluginScope, altEnterState),
                                    options = ListViewOptions(
                                      selectFirstItem = true,
                                      confirmOnClick = true,
                                      runActionOnKeyPress = true,
                                      multiSelectionEnabled = false,
                                      speedSearchOptions = when {
                                        withSpeedSearch -> {
                                          SpeedSearchOptions.Default(padding = PaddingValues(4.dp, 0.dp))
                                        }
                                        else -> {
                                          SpeedSearchOptions.None
                                        }
                                      },
                                      layoutStrategy = ListViewLayoutStrategy.EagerCompleteExpensive,
                                    ))
          // Null when listCursor returns no cursor; that null flows through the cell below so no
          // fetch is scheduled.
          val cursorEntity = listCursor(listModel)?.item
          // The cell is keyed by the cursor item and starts from it; its producer also gets
          // cursorFix, and with no cursor item the producer just yields null.
          val itemToFetchState = produceCell(cursorEntity, initialValue = cursorEntity,
                                             produce = cursorEntity?.let { AltEnterPopupRenderQuickFixPopupMainPartBuilderItemToFetchClosure1x1x1x1(cursorFix, it) } ?: { null })
          val itemToFetch = read(itemToFetchState)

          // Only a non-null item schedules a fetch, passing that fix's entry from
          // currentFixSettings as its settings.
          itemToFetch?.let {
            val fix = it
            // The progress indicator given to invoke must be an ElnoviaCompoundProgressIndicator
            // here, otherwise the cast throws.
            altEnterState.scheduleFetchInsertionForQuickFix(
              quickFix = fix,
              settings = altEnterState.currentFixSettings.get(fix),
              debouncingIndicator = progressIndicator as ElnoviaCompoundProgressIndicator,
              showErrorMessage = altEnterState.fetchedInsertions.get(fix.withoutSettings()) != null)
          }

          // Three content slots, the list among them, are measured together by one multi-content
          // policy built from this context.
          Layout(listOf(AltEnterPopupRenderQuickFixPopupMainPartBuilderClosure1x1x1x3(altEnterState),
                        AltEnterPopupRenderQuickFixPopupMainPartBuilderClosure1x1x1x4,
                        AltEnterPopupRenderQuickFixPopupMainPartBuilderClosure1x1x1x5(listModel)),
                 measurePolicy = AltEnterPopupSamAndroidxComposeUiLayoutMultiContentMeasurePolicyClosure0(
                   AltEnterPopupRenderQuickFixPopupMainPartBuilderClosure1x1x1x6(this)))
        }
      }
      val footerBuilder: @Composable ElnoviaContext.() -> Unit = AltEnterPopupRenderQuickFixPopupFooterBuilderClosure1x1x1
      // The first step follows altEnterState.fixConfirmed, starting from its current value.
      val fixConfirmedFirstStepState = produceCell(altEnterState.fixConfirmed, initialValue = altEnterState.fixConfirmed,
                                                   produce = AltEnterPopupRenderQuickFixPopupFixConfirmedFirstStepStateClosure1x1x1(altEnterState))
      val isFirstStepApplying = read(fixConfirmedFirstStepState)
      // The second step is keyed by the first-step value and starts equal to it, and its producer
      // receives that value.
      val fixConfirmedSecondStepState = produceCell(isFirstStepApplying, initialValue = isFirstStepApplying,
                                                    produce = AltEnterPopupRenderQuickFixPopupFixConfirmedSecondStepStateClosure1x1x1(isFirstStepApplying))
      val isSecondStepApplying = read(fixConfirmedSecondStepState)
      val applyingFixBuilder: @Composable ElnoviaContext.() -> Unit = AltEnterPopupRenderQuickFixPopupApplyingFixBuilderClosure1x1x1(fixConfirmedSecondStepState)
      val applyingFixTextBuilder: @Composable ElnoviaContext.() -> Unit = AltEnterPopupRenderQuickFixPopupApplyingFixTextBuilderClosure1x1x1
      // Input goes through the handler only while the first step is applying; otherwise the plain
      // Modifier is used.
      val outerModifier = if (isFirstStepApplying) {
        Modifier.inputHandler(AltEnterPopupRenderQuickFixPopupClosure1x1x1x1(altEnterState))
      }
      else {
        Modifier
      }.widthIn(min = popupMinWidth, max = popupMaxWidth)
      // Both step flags and the width cell go to the content along with the four builders.
      withModifier(outerModifier, content = AltEnterPopupRenderQuickFixPopupClosure1x1x2(
        mainPartBuilder, footerBuilder, applyingFixBuilder, applyingFixTextBuilder, widthState, isFirstStepApplying, isSecondStepApplying))
    }
  }
}

/*
 * Renders a column body as two rows, each a label, an 8 dp spacer and a text input, with an 8 dp
 * gap between the rows. The first row hands its label and input to the Closure1x1x1x1x1 and
 * Closure1x1x1x1x2 classes. The second row draws a "Stop" label and an input bound to stopOpts.
 * Every UI call is bracketed by a Runtime.enterScope/exitScope pair, and each enter must be
 * matched by an exit in nesting order. Pressing Enter in the stop input reads both cells at that
 * moment and passes their text to doRun.
 */
package fleet.plugins.selfprofiling

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.UiText
import fleet.kernel.plugins.PluginScope
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.impl.Runtime
import elnovia.model.components.TextInputData
import elnovia.ui.components.textInput
import elnovia.ui.components.textInputModel
import elnovia.ui.events.HandlerScope
import elnovia.ui.withModifier

/**
 * Holds the two option cells, the plugin scope and the dialog, and passes them on to the nested
 * closures that build the rows and the Enter handler.
 */
internal class ProfilingParametersDialogRenderProfilingParametersDialogClosure1x1x1(
  private val startOpts: StateCell<TextInputData>,
  private val pluginScope: PluginScope,
  private val dialog: ProfilingParametersDialog,
  private val stopOpts: StateCell<TextInputData>,
) : @Composable (ColumnScope) -> Unit {
  @Composable override fun invoke(p1: ColumnScope) {
    // The column scope is cast to ElnoviaContext; the cast fails if any other ColumnScope is passed
    // in.
    val context = p1 as ElnoviaContext
    // This scope is opened here and closed only after the first Row call returns, so the whole
    // start row is built inside it.
    Runtime.enterScope(context, 11)
    val startOptsRow: @Composable RowScope.() -> Unit = {
      val rowContext = this as ElnoviaContext
      Runtime.enterScope(rowContext, 6)
      rowContext.withModifier(Modifier.width(35.dp), Runtime.closure(arrayOf<Any?>(), ProfilingParametersDialogRenderProfilingParametersDialogClosure1x1x1x1x1))
      Runtime.exitScope(rowContext)

      Runtime.enterScope(rowContext, 7)
      rowContext.Spacer(Modifier.width(8.dp))
      Runtime.exitScope(rowContext)
      Runtime.enterScope(rowContext, 10)
      rowContext.withModifier(
        Modifier.width(250.dp),
        Runtime.closure(
          arrayOf<Any?>(startOpts, pluginScope, dialog, stopOpts),
          ProfilingParametersDialogRenderProfilingParametersDialogClosure1x1x1x1x2(startOpts, pluginScope, dialog, stopOpts)))
      Runtime.exitScope(rowContext)
    }
    // the closure is reused as long as its captured values stay the same
    context.Row(
      verticalAlignment = Alignment.CenterVertically,
      content = Runtime.closure(arrayOf<Any?>(startOpts, pluginScope, dialog, stopOpts), startOptsRow))
    Runtime.exitScope(context)
    Runtime.enterScope(context, 12)
    context.Spacer(Modifier.height(8.dp))
    Runtime.exitScope(context)
    // Unlike the first row, this scope is opened before the row lambda is defined, and it stays
    // open through the second Row call.
    Runtime.enterScope(context, 19)
    // Built inline rather than through a separate class. It uses the same 35 dp label, 8 dp spacer
    // and 250 dp input as the start row, so both inputs begin at the same horizontal offset.
    val stopOptsRow: @Composable RowScope.() -> Unit = {
      val rowContext = this as ElnoviaContext
      Runtime.enterScope(rowContext, 14)
      val stopLabel: @Composable ElnoviaContext.() -> Unit = {
        Runtime.enterScope(this, 13)
        UiText("Stop")
        Runtime.exitScope(this)
      }
      rowContext.withModifier(Modifier.width(35.dp), Runtime.closure(arrayOf<Any?>(), stopLabel))
      Runtime.exitScope(rowContext)
      Runtime.enterScope(rowContext, 15)
      rowContext.Spacer(Modifier.width(8.dp))
      Runtime.exitScope(rowContext)

      Runtime.enterScope(rowContext, 18)
      val stopInput: @Composable ElnoviaContext.() -> Unit = {
        Runtime.enterScope(this, 17)
        Runtime.enterScope(this, 16)
        val onStopInputEnter: HandlerScope.(String) -> Unit = {
          doRun(
            pluginScope,
            dialog,
            (read(startOpts) as TextInputData).content,
            (read(stopOpts) as TextInputData).content)
        }
        val model = textInputModel(
          stopOpts,
          onEnter = Runtime.closure(arrayOf<Any?>(pluginScope, dialog, startOpts, stopOpts), onStopInputEnter))
        Runtime.exitScope(this)
        textInput(model)
        Runtime.exitScope(this)
      }
      rowContext.withModifier(
        Modifier.width(250.dp),
        Runtime.closure(arrayOf<Any?>(stopOpts, pluginScope, dialog, startOpts), stopInput))
      Runtime.exitScope(rowContext)
    }
    // The capture array lists stopOpts first, unlike the start row, but it holds the same four
    // values.
    context.Row(
      verticalAlignment = Alignment.CenterVertically,
      content = Runtime.closure(arrayOf<Any?>(stopOpts, pluginScope, dialog, startOpts), stopOptsRow))
    Runtime.exitScope(context)
  }
}

/*
 * Adapts a composable lambda to the AutoImportWidget interface, and exposes that lambda through
 * FunctionAdapter so adapters can be compared by the function they wrap.
 */
package fleet.plugins.smartMode.frontend

import androidx.compose.runtime.Composable
import fleet.common.document.EditorEntity
import fleet.frontend.editor.AutoImportWidget
import kotlin.Function
import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.FunctionAdapter
import elnovia.ElnoviaContext

/**
 * Lets a two-argument function act as an AutoImportWidget, passing the receiving ElnoviaContext as
 * its first argument.
 */
internal class SmartModeSamFleetFrontendEditorAutoImportWidgetClosure0(private val function: @Composable (ElnoviaContext, EditorEntity) -> Unit) : AutoImportWidget, FunctionAdapter {
  @Composable
  override fun ElnoviaContext.autoImportWidget(editor: EditorEntity) {
    function(this, editor)
  }
  override fun getFunctionDelegate(): Function<*> =
    function
  override fun equals(other: Any?): Boolean {
    // Two adapters are equal when they wrap the same delegate; hashCode below uses that same
    // delegate, so equal adapters hash alike.
    return other is AutoImportWidget && other is FunctionAdapter && functionDelegate == other.functionDelegate
  }
  override fun hashCode() = functionDelegate.hashCode()
}

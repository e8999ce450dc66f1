/*
 * Turns a composable function into a SyntaxEditorDataProvider, calling it with the receiver
 * context as its first argument. Equality and hash code follow the wrapped function, so two
 * adapters around equal functions compare equal.
 */
package fleet.frontend.lang

import androidx.compose.runtime.Composable
import fleet.common.document.EditorEntity
import fleet.frontend.editor.SyntaxEditorData
import fleet.frontend.editor.SyntaxEditorDataProvider
import kotlin.jvm.internal.FunctionAdapter
import elnovia.ElnoviaContext

internal class EditorRenderingSamFleetFrontendEditorSyntaxEditorDataProviderClosure0(
  private val function: @Composable (ElnoviaContext, EditorEntity) -> SyntaxEditorData,
) : SyntaxEditorDataProvider, FunctionAdapter {
  @Composable
  override fun ElnoviaContext.forEditor(editorEntity: EditorEntity): SyntaxEditorData {
    return function(this, editorEntity)
  }

  override fun getFunctionDelegate(): Function<*> {
    return function
  }

  /**
   * Only a provider that is also a FunctionAdapter with an equal delegate matches.
   */
  override fun equals(other: Any?): Boolean {
    return other is SyntaxEditorDataProvider && other is FunctionAdapter &&
           getFunctionDelegate() == other.getFunctionDelegate()
  }

  override fun hashCode(): Int {
    return getFunctionDelegate().hashCode()
  }
}

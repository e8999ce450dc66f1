/*
 * Resolves an AST container to an AST inside a composable context, and registers the editor's
 * syntax data provider. A ready AST is returned at once. Otherwise the adjusted AST is held in
 * state until the container's async data finishes, and the state is then updated from the result.
 */
package fleet.frontend.lang

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import fleet.ast.AST
import fleet.frontend.editor.syntaxEditorDataProvider
import fleet.kernel.plugins.ContributionScope
import kotlinx.coroutines.Job
import elnovia.ElnoviaContext
import elnovia.impl.enterScope
import elnovia.impl.exitScope
import elnovia.onDestroy
import elnovia.state

@Composable
internal fun ElnoviaContext.resolve(container: ASTContainer): AST<*>? {
  container.actualAstIfReady?.let { return it }
  // State for a container that is not ready yet lives in its own scope, keyed by the container's identity
  elnoviaState?.enterScope(System.identityHashCode(container))
  val astState = state(container) { container.astAdjusted }
  val dataAsync = remember(container) {
    container.getDataAsync(Job()).also {
      // Only normal completion updates the state; on failure or cancellation the adjusted AST is
      // kept.
      it.invokeOnCompletion { exc ->
        if (exc == null) {
          astState.update(EditorRenderingResolveFClosure1x1x1x1x1(it))
        }
      }
    }
  }
  // Cancels the load when this composition is destroyed.
  onDestroy { dataAsync.cancel() }
  val ast = read(astState)
  elnoviaState?.exitScope()
  return ast
}

fun ContributionScope.editorRenderingSyntaxAdditions() {
  syntaxEditorDataProvider(EditorRenderingSamFleetFrontendEditorSyntaxEditorDataProviderClosure0(EditorRenderingEditorRenderingSyntaxAdditionsClosure))
}

/*
 * Adapts a deferred AST into a function that ignores its argument and returns the finished result.
 */
package fleet.frontend.lang

import fleet.ast.AST
import kotlinx.coroutines.Deferred

internal class EditorRenderingResolveFClosure1x1x1x1x1(private val deferred: Deferred<AST<*>>) : (AST<*>?) -> AST<*> {
  override fun invoke(it: AST<*>?): AST<*> {
    // getCompleted throws if the deferred has not completed yet.
    return deferred.getCompleted()
  }
}

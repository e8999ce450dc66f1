/*
 * Wraps one resolve response as a change action that applies it to the given editor when run with
 * a ChangeScope.
 */
package fleet.frontend.code.snippets

import com.jetbrains.rhizomedb.ChangeScope
import fleet.common.document.EditorEntity
import fleet.protocol.code.snippets.SnippetsApi

internal class SideEffectsPerformNativeVariableEvaluationClosure3x1(private val editor: EditorEntity, private val response: SnippetsApi.ResolveResponse) : (ChangeScope) -> Unit {
  override fun invoke(change: ChangeScope): Unit = change.applyResponse(editor, response)
}

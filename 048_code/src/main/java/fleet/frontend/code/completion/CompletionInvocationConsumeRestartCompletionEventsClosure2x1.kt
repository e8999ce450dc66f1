/*
 * Predicate reporting whether a soft restart request's anchor entity still exists in the database.
 */
package fleet.frontend.code.completion

import com.jetbrains.rhizomedb.exists

internal class CompletionInvocationConsumeRestartCompletionEventsClosure2x1(val request: SoftRestartRequest) : () -> Boolean {
  override fun invoke(): Boolean {
    return request.anchor.exists()
  }
}

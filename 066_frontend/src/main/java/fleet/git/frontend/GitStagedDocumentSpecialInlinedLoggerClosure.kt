/*
 * A no-op function object: invoking it does nothing and returns Unit.
 */
package fleet.git.frontend

object GitStagedDocumentSpecialInlinedLoggerClosure : () -> Unit {
  override fun invoke() {}
}

/*
 * Returns its boolean argument unchanged, acting as an identity predicate.
 */
package fleet.plugins.grazie.frontend.spellchecker

internal class SpellcheckerDaemonStartWorkerClosure2x2 : suspend (Boolean) -> Boolean {
  override suspend fun invoke(c: Boolean): Boolean {
    return c
  }
}

/*
 * Reads FeatureFlags.autoSyncEditors on every call, so flag changes take effect.
 */
package fleet.frontend.editor

import fleet.frontend.FeatureFlags

internal object EditorLayoutEditorLayoutProducerClosure2 : () -> Boolean {
  override fun invoke(): Boolean {
    return FeatureFlags.autoSyncEditors
  }
}

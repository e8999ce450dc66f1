/*
 * Predicate that answers true for any configs and any file address, null included, ignoring both
 * arguments.
 */
package fleet.mercury.frontend

import fleet.api.FileAddress
import fleet.frontend.editor.editorconfig.EditorConfigs

internal object SwiftBracketsListClosure : (EditorConfigs, FileAddress?) -> Boolean {
  override fun invoke(configs: EditorConfigs, it: FileAddress?): Boolean = true
}

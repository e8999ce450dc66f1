/*
 * Ignores both arguments and always returns true, whatever the configs or the possibly null file
 * address.
 */
package fleet.mercury.frontend

import fleet.api.FileAddress
import fleet.frontend.editor.editorconfig.EditorConfigs

internal object SwiftBracketsListClosure2 : (EditorConfigs, FileAddress?) -> Boolean {
  override fun invoke(configs: EditorConfigs, it: FileAddress?): Boolean = true
}

/*
 * Returns the user keymap file, creating one inside the change scope when the lookup by USER
 * source finds none.
 */
package fleet.plugins.keymap.frontend

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.lookupOne

import fleet.frontend.keymap.KeymapLoader
import fleet.frontend.keymap.KeymapSource

internal class KeymapLoadingGetOrCreateUserKeymapFileClosure3(private val userKeymapLoader: KeymapLoader) : (ChangeScope) -> KeymapFile {
    // returns the existing user keymap file or creates an empty one
    override fun invoke(change: ChangeScope): KeymapFile {
        // The new file gets USER as its source, so later lookups by USER find it instead of
        // creating another.
        return (lookupOne(KeymapFile::source, KeymapSource.USER) ?: change.new(KeymapFile::class) {
            keymapLoader = userKeymapLoader
            changes = emptyList()
            source = KeymapSource.USER
        })
    }
}

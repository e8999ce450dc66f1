/*
 * Groups the child-compacting flag with the regex for excluded entries.
 */
package fleet.frontend.filetree.fsentry.internal

import fleet.util.serialization.SerializableRegex

internal data class FilesTreeSettings(val compactChildren: Boolean, val excludes: SerializableRegex)

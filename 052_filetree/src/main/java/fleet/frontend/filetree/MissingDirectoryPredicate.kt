/*
 * Returns true only for a non-null directory whose entity no longer exists; null gives false.
 */
package fleet.frontend.filetree

import com.jetbrains.rhizomedb.exists

import fleet.frontend.filetree.fsentry.internal.FSDirectory

internal fun missingDirectoryPredicate(directory: FSDirectory?): Boolean = directory?.exists() == false

/*
 * Holds an old and a new file text plus a sameContent flag set by the caller.
 */
package fleet.diff.common

open class FileTextPair(val old: FileText, val new: FileText, val sameContent: Boolean)

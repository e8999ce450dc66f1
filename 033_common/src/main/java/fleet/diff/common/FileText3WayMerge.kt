/*
 * Builds a pair with target as old and source as new, always with sameContent false, and keeps
 * base alongside.
 */
package fleet.diff.common

class FileText3WayMerge(source: FileText, target: FileText, val base: FileText)
  : FileTextPair(target, source, false)

/*
 * Names the ways context for Java completion can be collected.
 */
package fleet.plugins.aiCompletion.java

internal enum class JavaContextStrategy {
  File, Directory, FullLineRag,
  IntersectionOverUnion, RecentFilesSnippets, Combined
}

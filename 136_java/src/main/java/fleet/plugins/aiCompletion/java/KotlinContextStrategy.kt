/*
 * Names the Kotlin context strategies; entry names are stored and parsed as setting strings.
 */
package fleet.plugins.aiCompletion.java

internal enum class KotlinContextStrategy {
  File, Directory, FullLineRag,
  IntersectionOverUnion, RecentFilesSnippets, Combined,
}

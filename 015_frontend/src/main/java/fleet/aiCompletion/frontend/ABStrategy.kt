/*
 * Strategies under test; each ordinal doubles as a group id and an entries index.
 */
package fleet.aiCompletion.frontend

enum class ABStrategy {
  File, IoU, FullLineRag, RecentFiles
}

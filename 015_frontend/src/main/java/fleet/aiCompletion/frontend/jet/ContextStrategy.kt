package fleet.aiCompletion.frontend.jet

/**
 * The context strategies of the Jet All provider. Constants are referenced by name in context
 * settings; keep names stable.
 */
enum class ContextStrategy {
  File,
  Directory,
  FullLineRag,
  IntersectionOverUnion,
  RecentFilesSnippets,
}

package fleet.aiCompletion.frontend.jet

/**
 * The context strategies of the Jet HCL provider. Constants are referenced by name in context
 * settings; keep names stable.
 */
enum class HclContextStrategy {
  File,
  Directory,
  FullLineRag,
  IntersectionOverUnion,
  RecentFilesSnippets,
  DirectoryVariablesAndLocals,
}

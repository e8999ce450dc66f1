/*
 * Names the context strategies for Python completion.
 */
package fleet.plugins.aiCompletion.python

enum class PythonContextStrategy {
  File,
  Directory,
  FullLineRag,
  IntersectionOverUnion,
  RecentFilesSnippets,
  Imports,
  ImportedDeclarations,
}

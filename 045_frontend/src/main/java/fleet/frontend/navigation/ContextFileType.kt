/*
 * Kind of a ContextFile: directory, plain file, or Unknown.
 */
package fleet.frontend.navigation

enum class ContextFileType {
  Directory,
  File,
  Unknown
}

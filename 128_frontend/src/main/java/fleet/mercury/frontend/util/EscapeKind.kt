package fleet.mercury.frontend.util

/** Where a Swift name is written; it decides which keywords must be escaped with backticks there. */
enum class EscapeKind {
  parameterDeclaration,
  trailingClosureArgument,
  qualifiedRef,
  memberDeclaration,
  nonQualifiedRef,
  importPathName,
}

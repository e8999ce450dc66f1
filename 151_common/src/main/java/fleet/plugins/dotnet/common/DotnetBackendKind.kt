package fleet.plugins.dotnet.common

/**
 * Where the .NET backend comes from: a released version, the latest build, a custom location or
 * sources built locally.
 */
enum class DotnetBackendKind {
  Versioned,
  Latest,
  Custom,
  Sources,
  SourcesFromCurrentProject,
}

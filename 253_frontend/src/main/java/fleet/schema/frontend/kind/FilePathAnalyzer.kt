/*
 * Checks a path string taken from a schema node and returns a flow of problems for it. updatesFlow
 * returns an empty flow when there is no file address, when the value is blank or when no
 * filesystem is found for the host. It returns a single fixed problem when the path cannot be
 * resolved or converted to a ProtocolPath. Otherwise it passes the filesystem and path to a flow
 * object. checkPathValidity reads the file attributes and turns them into at most one problem.
 */
package fleet.schema.frontend.kind

import fleet.api.FileAddress
import fleet.api.ProtocolPath
import fleet.api.fileAttributesOrNull
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.common.topology.Filesystem
import fleet.rpc.client.RpcTimeoutException
import fleet.schema.common.Schema
import fleet.schema.common.Severity
import fleet.schema.common.SimpleProblem
import fleet.schema.frontend.DependentSyntaxNodeDataAnalyzerWithProblems
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf

/**
 * Base class for analyzers of file paths in schemas.
 *
 * [FilePathAnalyzer] checks that a path exists and has one of the [allowedFileTypes].
 */
open class FilePathAnalyzer(private val canPathBeRelative: Boolean, internal val allowedFileTypes: AllowedFileTypes = AllowedFileTypes.ANY) : DependentSyntaxNodeDataAnalyzerWithProblems<String>, SchemaFilePathCodeInsight {
  override suspend fun updatesFlow(
    value: String,
    node: SyntaxNode,
    fileAddress: FileAddress?
  ): Flow<Schema.Problem?> {
    fileAddress ?: return emptyFlow()
    if (value.isBlank()) return emptyFlow()

    val fs = Filesystem.lookup(fileAddress.hostId) ?: return emptyFlow()
    // When resolution fails, the problem reported depends on canPathBeRelative: if relative paths
    // are allowed the value is simply invalid, otherwise it is reported as not absolute.
    val path = resolvePath(fs, value, node, fileAddress, canPathBeRelative)
             ?: return flowOf(if (canPathBeRelative) PathInvalid else PathShouldBeAbsolute)
    val protocolPath = ProtocolPath.ofOrNull(path, fs.os) ?: return flowOf(PathInvalid)

    // Re-checks the path validity on file system events
    return flow(FilePathAnalyzerUpdatesFlowClosure2(fs, protocolPath, this))
  }

  internal suspend fun checkPathValidity(fs: Filesystem, path: ProtocolPath, allowedFileTypes: AllowedFileTypes): Schema.Problem? {
    val attributes = try {
      fs.fs.fileAttributesOrNull(path)
    } catch (e: RpcTimeoutException) {
      logger.warn(e) { "Checking path validity via fsd timed out" }
      // On timeout no problem is reported
      return null
    }
    // The missing-path check comes before the type checks. With ANY, neither type branch matches,
    // so any existing path yields null.
    return when {
      attributes == null -> PathNotExists
      allowedFileTypes == AllowedFileTypes.DIRECTORY && !attributes.isDirectory -> PathIsNotDirectory
      allowedFileTypes == AllowedFileTypes.FILE && attributes.isDirectory -> PathIsNotFile
      else -> null
    }
  }

  companion object {
    object PathInvalid : SimpleProblem("Path is invalid", Severity.Error)

    object PathNotExists : SimpleProblem("Path doesn't exist", Severity.Error)

    object PathShouldBeAbsolute : SimpleProblem("Path is not absolute", Severity.Error)

    object PathIsNotDirectory : SimpleProblem("Path is not a directory", Severity.Error)

    object PathIsNotFile : SimpleProblem("Path is not a file", Severity.Error)
  }
}

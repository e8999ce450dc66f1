/*
 * Maps a JavaScript test node to a source position by reading its event payload, choosing a file
 * address, reading that file and text-searching the test's name chain. findTestLocation picks the
 * address from the project root or the payload's host and OS. resolveTestLocation makes the file
 * path relative and reads the file, and findIndexWithParents scans the text. Any missing piece
 * yields Location.Unknown. createTestNodeResolvers registers this resolver and the run-task
 * resolvers for the Jest, Mocha and Vitest task types.
 */
package fleet.plugins.javascript.common

import fleet.api.FileAddress
import fleet.api.Location
import fleet.api.Os
import fleet.api.ProjectRoot
import fleet.api.ProtocolPath
import fleet.api.RpcResult
import fleet.api.SourcePosition
import fleet.api.exists
import fleet.api.readFile
import fleet.api.resolveChild
import fleet.common.run.api.test.TestNodeEntity
import fleet.common.run.api.test.TestNodeLocationResolver
import fleet.common.topology.Filesystem
import fleet.common.run.api.test.testNodeLocationResolver
import fleet.common.run.api.test.testNodeRunTaskResolver
import fleet.javascript.protocol.JestTask
import fleet.javascript.protocol.MochaTask
import fleet.javascript.protocol.VitestTask
import fleet.kernel.plugins.ContributionScope

object JsTestNodeLocationResolver : TestNodeLocationResolver {
  override suspend fun findTestLocation(node: TestNodeEntity, projectRoot: ProjectRoot?): Location {
    val payload = node.metadata[JsTestEventPayload.KEY] ?: return Location.Unknown
    val fileName = payload.fileName ?: return Location.Unknown
    // Without a project root, fall back to the host and OS reported by the test event
    val fileAddress = projectRoot?.fileAddress
        ?: payload.hostId?.let { hostId ->
          val allOs = Os.entries.map { it.name }
          // Only an OS name that matches an Os entry reaches Os.valueOf, which would throw on an
          // unknown name.
          payload.osName?.takeIf { it in allOs }?.let { os ->
            FileAddress(hostId, ProtocolPath.of(fileName, Os.valueOf(os)))
          }
        }
    return resolveTestLocation(fileName, fileAddress, payload.names)
  }

  private suspend fun resolveTestLocation(fileName: String, fileAddress: FileAddress?, names: List<String>): Location {
    if (fileAddress == null) return Location.Unknown

    val rootAddress = fileAddress.path.joinToString()

    // For example, root "/home/p/" and file "/home/p/src/a.test.js" give "src/a.test.js".
    val relativeFileName = fileName.removePrefix(rootAddress.trimEnd('/', '\\')).trimStart('/', '\\')

    // An unchanged name means nothing was stripped, so the file is not treated as being under the
    // address.
    if (relativeFileName == fileName) return Location.Unknown
    val testFile = fileAddress.resolveChild(relativeFileName)

    val fs = Filesystem.lookup(fileAddress.hostId)?.fs ?: return Location.Unknown
    // A failed read leaves the content null, which the search turns into -1 and then Unknown.
    val fileContent = if (fs.exists(testFile.path)) (fs.readFile(testFile.path) as? RpcResult.Success)?.value
    else return Location.Unknown
    val index = findIndexWithParents(fileContent?.decodeToString(), names)
    if (index >= 0) {
      return SourcePosition(testFile, index)
    }
    return Location.Unknown
  }

  // Looks for the quoted last component after each of its parents in order
  private fun findIndexWithParents(fileContent: String?, components: List<String>): Int {
    if (fileContent == null) return -1
    if (components.isEmpty()) return -1
    val lastComponent = components.last()
    val parentComponents = components.dropLast(1)
    // Each parent search starts just past the previous match. For ["suite","adds"] in
    // describe("suite", it("adds"...), "suite" is found at 10, so i becomes 15 and the search for
    // "adds" starts at 16.
    var i = -1
    for (parent in parentComponents) {
      val found = fileContent.indexOf(parent, i + 1)
      if (found == -1) return -1
      i = found + parent.length
    }
    // Double-quoted names are tried first, and single-quoted names only when no double-quoted
    // match exists.
    return fileContent.indexOf("\"$lastComponent\"", i + 1).takeIf { it != -1 } ?: fileContent.indexOf("'$lastComponent'", i + 1)
  }
}

fun ContributionScope.createTestNodeResolvers() {
    testNodeLocationResolver(
        JestTask.TYPE,
        resolver = { JsTestNodeLocationResolver }
    )

    testNodeLocationResolver(
        MochaTask.TYPE,
        resolver = { JsTestNodeLocationResolver }
    )

    testNodeLocationResolver(VitestTask.TYPE,
        resolver = { JsTestNodeLocationResolver }
    )

    testNodeRunTaskResolver(
        JestTask.TYPE,
        resolver = { JestTestNodeRunTaskResolver }
    )

    testNodeRunTaskResolver(
        VitestTask.TYPE,
        resolver = { VitestNodeRunTaskResolver }
    )

    testNodeRunTaskResolver(
        MochaTask.TYPE,
        resolver = { MochaTestNodeRunTaskResolver }
    )
}

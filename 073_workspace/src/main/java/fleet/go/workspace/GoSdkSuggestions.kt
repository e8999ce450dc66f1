package fleet.go.workspace

import fleet.api.isWindows
import fleet.common.topology.Host
import fleet.toolchain.protocol.ToolchainDescription

/**
 * The Go SDKs found on [host]: GOROOT, the go of PATH, and the usual install places of the host's OS (system
 * directories, Homebrew cellars, snaps); each with a readable version, once.
 */
suspend fun suggestGoSdkPaths(host: Host): List<ToolchainDescription> {
  val discoverer = GoSdkDiscoverer(host)
  discoverer.collectFromGoRoot()
  discoverer.collectFromPathVar()
  if (host.os.isWindows()) {
    discoverer.addIfDirectory("C:\\Go")
    discoverer.addIfDirectory("C:\\Program Files\\Go")
  }
  else {
    discoverer.collectInBinary("/usr/local/bin")
    discoverer.collectInBinary("/usr/bin")
    discoverer.collectInBinary("/opt/homebrew/bin")
    discoverer.addIfDirectory("/usr/local/go")
    discoverer.addIfDirectory("/usr/lib/go")
    discoverer.collectInLibs("/usr/local/Cellar")
    discoverer.collectInLibs("/opt/homebrew/Cellar")
    discoverer.collectSnap()
  }
  return discoverer.getCollectedSdks()
}

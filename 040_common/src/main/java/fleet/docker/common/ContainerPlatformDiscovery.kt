/*
 * Queries and prepares a running Docker container by running commands through
 * DockerProcessExecutor: the platform comes from uname, the cache directory from echo, and there
 * are helpers for mkdir, file copy and chown. Each helper turns an RpcResult.Failure into an
 * exception through error(), so callers get a value or a throw, never a result object.
 * getEchoOutput is the shared step that computeCachePathFor uses to have the container resolve
 * variables and ~.
 */
package fleet.docker.common

import fleet.api.Os
import fleet.api.Platform
import fleet.api.ProtocolPath
import fleet.api.RpcResult
import fleet.api.isLinux
import fleet.api.map
import fleet.common.SimpleProgressProvider
import fleet.common.update
import fleet.util.normalizeLineEndings

/**
 * Line endings are normalized before parsing, and a non-Linux platform is rejected with
 * IllegalArgumentException.
 */
suspend fun DockerProcessExecutor.computePlatformFor(containerId: String): Platform =
  when (val platformResult = exec(containerId, arrayOf("uname", "-sm")) { _, process ->
    process.toOutput()
  }.map { unameOutput ->
    Platform.fromUnameOutput(unameOutput.normalizeLineEndings())
  }) {
    is RpcResult.Success -> if (platformResult.value.os.isLinux) {
      platformResult.value
    } else {
      throw IllegalArgumentException("Only linux docker containers are supported")
    }
    is RpcResult.Failure -> error(platformResult.error.toString())
  }


suspend fun DockerProcessExecutor.computeCachePathFor(containerId: String): ProtocolPath {
  // A blank echo, as when XDG_CACHE_HOME is unset, falls back to "~/.cache".
  val cacheBase = getEchoOutput("\$XDG_CACHE_HOME", containerId).ifBlank { "~/.cache" }
  var cachePath = "$cacheBase/JetBrains/Fleet"
  // Echoing repeats while ~ or $ is left, so "~/.cache/JetBrains/Fleet" is echoed again to expand
  // ~.
  while (cachePath.contains("~") || cachePath.contains("\$")) {
    cachePath = getEchoOutput(cachePath, containerId)
  }
  return ProtocolPath.of(cachePath, Os.Linux)
}

internal suspend fun DockerProcessExecutor.getEchoOutput(echoInput: String, containerId: String): String {
  val startDelimiter = "FLEET_ECHO_START"
  val endDelimiter = "FLEET_ECHO_END"

  // Start and end markers bracket the echoed value, and both are handed to the result handler.
  val command = arrayOf("echo", startDelimiter, echoInput, endDelimiter)
  return execSh(containerId, command) { _, process ->
    when (val result = process.toResult(ContainerPlatformDiscoveryGetEchoOutputClosure2x1(startDelimiter, endDelimiter))) {
      is RpcResult.Success -> result.value
      is RpcResult.Failure -> error(result.error.toString())
    }
  }
}

suspend fun DockerProcessExecutor.mkdir(containerId: String, path: ProtocolPath) {
  // The -p flag creates missing parents and does not fail on an existing directory.
  when (val result = exec(containerId, arrayOf("mkdir", "-p", path.joinToString())) { _, process ->
    process.await()
  }) {
    is RpcResult.Success -> {}
    is RpcResult.Failure -> error(result.error.toString())
  }
}

suspend fun DockerProcessExecutor.copyToContainer(
  containerId: String,
  from: ProtocolPath,
  to: String,
  progressProvider: SimpleProgressProvider? = null,
) {
  // The progress details show the source file's name before the copy starts.
  progressProvider?.update { it.copy(details = from.name) }
  when (val result = copyFileToContainer(containerId, from, to)) {
    is RpcResult.Success -> {}
    is RpcResult.Failure -> error(result.error.toString())
  }
}



suspend fun DockerProcessExecutor.execChownAsRoot(containerId: String, files: Array<String>) {
  // chown runs as root but hands the files to the container's current user
  val user = when (val userResult = execSh(containerId, arrayOf("whoami")) { _, proc ->
    proc.toResult(ContainerPlatformDiscoveryExecChownAsRootUserClosure1x1)
  }) {
    is RpcResult.Success -> userResult.value
    is RpcResult.Failure -> error(userResult.error.toString())
  }


  // The "root" argument runs chown as root, while the earlier whoami runs without one.
  execSh(containerId, arrayOf("chown", user, *files), "root") { _, process ->
    when (val chownResult = process.await()) {
      is RpcResult.Success -> {}
      is RpcResult.Failure -> error(chownResult.error.toString())
    }
  }
}

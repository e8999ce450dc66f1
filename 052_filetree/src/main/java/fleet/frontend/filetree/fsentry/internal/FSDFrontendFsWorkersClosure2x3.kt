/*
 * Serves one directory. It starts a background watcher for the directory, then reconciles the
 * directory's children inside a change each time its fetch result or the file tree settings for
 * its address change. The triple it takes matches the output of FSDFrontendFsWorkersClosure2x2.
 */
package fleet.frontend.filetree.fsentry.internal

import fleet.api.FileAddress
import fleet.api.IOError
import fleet.api.ProtocolPath
import fleet.api.errorOrNull
import fleet.common.topology.Filesystem
import fleet.kernel.change
import fleet.kernel.rete.collect
import fleet.kernel.rete.getOne
import fleet.kernel.rete.product
import fleet.kernel.rete.query
import fleet.kernel.rete.queryOf
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class FSDFrontendFsWorkersClosure2x3 : suspend (CoroutineScope, Triple<Filesystem, ProtocolPath, FSDirectory>) -> Unit {
  override suspend fun invoke(scope: CoroutineScope, argument: Triple<Filesystem, ProtocolPath, FSDirectory>) {
    val (fs, dirPath, dir) = argument
    if (logger.isDebugEnabled) {
      logger.debug("Start serving ${dir.name} with eid ${dir.eid}")
    }
    val hostId = fs.hostId
    // The watcher runs in its own coroutine in the given scope, alongside the collect below, so
    // both share that scope's lifetime.
    scope.launch {
      watchDirectoryAndFetchUpdates(fs, dir, dirPath)
    }
    val filesTreeSettingsQuery = query {
      fileTreeSettings(FileAddress(hostId, dirPath))
    }
    // The product pairs the latest fetch result with the latest settings, so a change to either
    // one re-runs the block.
    queryOf(dir).getOne(FSDirectory::fetchResult).product(filesTreeSettingsQuery).collect { (children, settings) ->
      change {
        val err = children.errorOrNull()
        when {
          err is IOError.FileNotFound ->
            // The directory no longer exists
            delete(dir)
          err == null ->
            reconcileChildren(fs, dir, dirPath, settings, children.getOrThrow())
          else ->
            reconcileChildren(fs, dir, dirPath, settings, mapOf())
        }
      }
    }
  }
}

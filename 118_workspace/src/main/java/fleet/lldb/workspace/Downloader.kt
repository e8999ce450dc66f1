package fleet.lldb.workspace

import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers

/**
 * Private holder giving this file a logger named after Downloader.
 */
internal object Downloader {
  val log: KLogger = KLoggers.logger(Downloader::class)
}

package fleet.lldb.workspace

import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers

/**
 * Private holder giving this file a logger named after Downloader.
 */
private object Downloader {
  val log: KLogger = KLoggers.logger(Downloader::class)
}

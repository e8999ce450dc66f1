/*
 * Watches one file path and the document's open state, and merges both into one stream of
 * file-change notifications for the document entity. Filesystem events arrive through an unlimited
 * channel pair, and each Loaded state adds a synthetic Updated change. A load request is sent
 * before the merged, conflated and debounced stream is collected into entity.fileChanged.
 */
package fleet.common.document

import fleet.api.FileAddress
import fleet.common.topology.Filesystem
import fleet.util.channels.channels
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.consume
import kotlinx.coroutines.flow.consumeAsFlow
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.channelFlow
import kotlin.time.Duration.Companion.milliseconds

/**
 * Subscribes to changes of [fileAddress] on [filesystem], loads the document and forwards
 * the debounced changes to the worker
 */
context(CoroutineScope)
private suspend fun DocumentFileWorkerEntity.watchFileChanges(filesystem: Filesystem, fileAddress: FileAddress) {
  val logger = logger()
  if (logger.isTraceEnabled) {
    logger.trace("Subscribing to changes on $fileAddress")
  }

  val watch = filesystem.watch

  // changes reported while the document is open
  val immediateEvents = channelFlow {
    // Each Loaded state reported here sends an Updated change for the path; every other state
    // sends nothing.
    entity.observe(DocumentDomEntity.openState) {
      when (it) {
        is OpenState.Closed, is OpenState.Loading, is OpenState.Failed -> Unit // ignore changes here
        is OpenState.Loaded -> send(FileChange.Updated(fileAddress.path))
      }
    }
  }.onEach {
    val eventLogger = logger()
    if (eventLogger.isTraceEnabled) {
      eventLogger.trace("Immediate change $it on $fileAddress")
    }
  }

  // With UNLIMITED capacity, the watcher's sends never suspend on a full buffer.
  val (sendChannel, receiveChannel) = channels<FileChange>(Channel.UNLIMITED)

  // consume cancels receiveChannel when this block ends, whether normally or by exception.
  receiveChannel.consume {
    watch.watch(fileAddress.path, sendChannel)

    // file system changes on the document's file
    val eventsFlow = receiveChannel.consumeAsFlow().onEach {
      // A Created event on this path only adds a trace log, and every event still passes through
      // unchanged.
      when (it) {
        is FileChange.Created -> {
          if (it.file == fileAddress.path) {
            val eventLogger = logger()
            if (eventLogger.isTraceEnabled) {
              eventLogger.trace("File creation event was detected on $fileAddress")
            }
          }
        }
        else -> Unit
      }
    }

    performRequest(DocumentRequest.LoadRequest())
    // debounce drops any change followed by another within 20 ms, so a burst of events reaches
    // fileChanged as its last change.
    merge(immediateEvents, eventsFlow).conflate()
      .debounce(20.milliseconds).collect { change ->
        entity.fileChanged(fileAddress, change)
      }
  }
}

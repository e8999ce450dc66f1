/*
 * Streams progress ratios from a channel into a ProgressOutputEntity, applying each one in its own
 * change transaction. It also finds the progress entity attached to a given EntityWithOutput.
 */
package fleet.common.run.api.output

import com.jetbrains.rhizomedb.entityOnNonUniqueAttribute
import com.jetbrains.rhizomedb.requireChangeScope
import fleet.kernel.change
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.consumeAsFlow
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.conflate

suspend fun ProgressOutputEntity.updateFromChannel(updates: ReceiveChannel<Float?>) {
  // Conflation drops ratios that arrive while a transaction or the delay runs, so only the newest
  // pending value is applied.
  updates.consumeAsFlow().conflate().collect { newRatio ->
    change {
      when {
        newRatio == null -> {
          delete(this@updateFromChannel)
        }
        // only update when progress increases
        this@updateFromChannel.ratio < newRatio -> {
          requireChangeScope {
            set(this@updateFromChannel, ProgressOutputEntity.RatioAttr, newRatio)
          }
        }
      }
    }
    // limits update frequency
    delay(100)
  }
}

/**
 * This is null when no progress entity references this one.
 */
val EntityWithOutput.progressOutputEntity: ProgressOutputEntity?
  get() = entityOnNonUniqueAttribute(ProgressOutputEntity.EntityWithOutputAttr, this)

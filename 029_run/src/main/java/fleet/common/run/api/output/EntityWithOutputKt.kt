@file:JvmName("EntityWithOutputKt")

package fleet.common.run.api.output

import com.jetbrains.rhizomedb.lookupOne
import fleet.kernel.change
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.consumeAsFlow

/**
 * Applies values from [updates] to the [ProgressOutputEntity], waiting 100 ms after each update; the ratio only grows.
 * If value arrived with null > delete entity
 * */
suspend fun ProgressOutputEntity.updateFromChannel(updates: ReceiveChannel<Float?>) {
  // Conflating drops intermediate values that arrive during the 100 ms wait, so only the latest
  // one is applied next.
  updates.consumeAsFlow().conflate().collect { value ->
    change {
      // A null value deletes the entity; later non-null values still run in change after that.
      if (value == null) {
        delete(this@updateFromChannel)
      }
      else if (this@updateFromChannel.ratio < value) {
        this@updateFromChannel.ratio = value
      }
    }
    delay(100)
  }
}

/**
 * The progress entity referencing this one, or null when none exists.
 */
val EntityWithOutput.progressOutputEntity: ProgressOutputEntity?
  get() = lookupOne(ProgressOutputEntity::entityWithOutput, this)

package fleet.common.fs

import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.FlowCollector

/**
 * Boolean Flow Collector which simply sends collected values to the producer scope's channel
 */
private class ExistenceSender(private val channel: ProducerScope<Boolean>): FlowCollector<Boolean> {
    /**
     * Suspends while the channel is full, so the upstream flow slows down instead of dropping
     * existence values.
     */
    override suspend fun emit(value: Boolean) {
        channel.send(value)
    }
}

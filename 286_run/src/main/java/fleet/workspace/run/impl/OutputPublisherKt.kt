/*
 * Lets a plugin contribution register an output publisher by creating an OutputPublisherEntity,
 * with priority 0 when none is given.
 */
@file:JvmName("OutputPublisherKt")

package fleet.workspace.run.impl

import fleet.kernel.plugins.ContributionScope

fun ContributionScope.outputPublisher(publisher: OutputPublisher, priority: Int = 0) {
  OutputPublisherEntity.new {
    it[OutputPublisherEntity.PriorityAttr] = priority
    it[OutputPublisherEntity.PublisherAttr] = publisher
  }
}

/*
 * Lazily created file-level singletons: a logger tagged with DockerEventsObserver and a Jackson
 * mapper shared within the module.
 */
@file:JvmName("DockerEventsObserverKt")

package fleet.docker.workspace.events

import com.fasterxml.jackson.databind.ObjectMapper
import fleet.docker.common.defaultObjectMapper
import fleet.util.logging.KLoggers

private val logger by lazy { KLoggers.logger<DockerEventsObserver>() }

internal val mapper: ObjectMapper by lazy { defaultObjectMapper() }

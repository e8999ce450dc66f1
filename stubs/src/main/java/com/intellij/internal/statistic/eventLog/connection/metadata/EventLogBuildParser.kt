// Stand-in for the statistics validator's build number parser.
package com.intellij.internal.statistic.eventLog.connection.metadata

fun interface EventLogBuildParser<B> {
  fun parse(build: String): B?
}

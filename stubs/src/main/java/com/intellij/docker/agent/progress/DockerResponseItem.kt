// Stand-in for the docker agent's response item types.
package com.intellij.docker.agent.progress

interface DockerResponseItem {
  /** How far a layer's transfer is: [current] bytes of [total], counted from [start]. */
  interface ProgressDetail {
    val start: Long
    val total: Long
    val current: Long

    data class Impl(override val start: Long, override val total: Long, override val current: Long) : ProgressDetail
  }
}

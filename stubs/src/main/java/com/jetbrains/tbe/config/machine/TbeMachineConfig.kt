// Stand-in for the enterprise tools server's machine configuration file model.
package com.jetbrains.tbe.config.machine

import kotlinx.serialization.Serializable

/** The machine-wide configuration that points the IDE at the company's tools server. */
@Serializable
data class TbeMachineConfig(
  val tbeServerUrl: String,
  val companyName: String = "",
)

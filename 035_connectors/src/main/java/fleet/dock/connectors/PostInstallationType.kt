package fleet.dock.connectors

import kotlinx.serialization.Serializable

/** Whether the steps after installing (protocol handlers, shell extension) must run or may be skipped. */
@Serializable
enum class PostInstallationType { Required, Optional }

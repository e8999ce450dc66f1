/*
 * Declares unique integer data keys for remote and local ports.
 */
package fleet.plugins.network.frontend

import elnovia.model.UniqueDataKey

object NetworkDataKeys {
    val RemotePort = UniqueDataKey<Int>("network/remote-port")
    val LocalPort = UniqueDataKey<Int>("network/local-port")

    /**
     * Lower-case getters return the same key objects, under distinct JVM names.
     */
    @get:JvmName("remotePortKey") val remotePort get() = RemotePort
    @get:JvmName("localPortKey") val localPort get() = LocalPort
}

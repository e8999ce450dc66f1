/*
 * Describes a serializable run target tagged with a group name and a priority, with factory
 * methods that fill in one of three fixed group names.
 */
package fleet.plugins.runDestination.protocol

import kotlinx.serialization.Serializable

@Serializable
data class RunDestination(val id: String, val name: String, val groupName: String, val priority: Int) {

  companion object {
    private const val DEVICES_GROUP_NAME = "Devices"
    private const val SIMULATORS_GROUP_NAME = "Simulators"
    private const val EMULATORS_GROUP_NAME = "Emulators"

    /**
     * Devices default to priority 0, one above the -1 default used by simulators and emulators.
     */
    fun device(id: String, name: String, priority: Int = 0) = RunDestination(id, name, DEVICES_GROUP_NAME, priority)

    fun simulator(id: String, name: String, priority: Int = -1) = RunDestination(id, name, SIMULATORS_GROUP_NAME, priority)

    fun emulator(id: String, name: String, priority: Int = -1) = RunDestination(id, name, EMULATORS_GROUP_NAME, priority)
  }
}

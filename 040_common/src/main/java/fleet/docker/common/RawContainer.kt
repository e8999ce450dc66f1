package fleet.docker.common

import com.fasterxml.jackson.annotation.JsonProperty

data class RawContainer(
    @JsonProperty("ID") var id: String,
    @JsonProperty("Status") var status: String,
    @JsonProperty("State") var state: String,
    @JsonProperty("Names") var names: String,
    @JsonProperty("Image") var image: String,
    @JsonProperty("Labels") var labels: String?,
    @JsonProperty("Ports") var ports: String
) {

    /**
     * returns ports exposed by container, extracted from [ports] field by following pattern:
     * - split by ","
     * - for each entry, split by "-"
     * - take first range
     * - split by ":"
     * - take last element
     * - convert to integer
     */
    val portsList: List<Int>
        @JvmName("portsListOf") get() = getPortsList()

    fun getPortsList(): List<Int> {
        return ports.split(",").mapNotNull {
            it.split("-").first().split(":").last().toIntOrNull()
        }
    }
}

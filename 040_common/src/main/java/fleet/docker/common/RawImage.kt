/*
 * Holds an image row read through Jackson and builds its display name.
 */
package fleet.docker.common

import com.fasterxml.jackson.annotation.JsonProperty

data class RawImage(
    @JsonProperty("ID") var id: String,
    @JsonProperty("Repository") var repository: String,
    @JsonProperty("Tag") var tag: String
) {
    val name: String
        get() {
            return if (repository == "<none>" && tag == "<none>") {
                "sha256:${id.substring(0, 8)}"
            } else {
                "$repository:$tag"
            }
        }
}

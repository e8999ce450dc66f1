/*
 * Jackson target for a name and its tag list; unknown JSON fields are skipped, absent ones stay
 * null.
 */
package fleet.docker.frontend.images.search

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
class TagListV2 {
  @JsonProperty("name")
  var name: String? = null

  @JsonProperty("tags")
  var tags: List<String>? = null
}

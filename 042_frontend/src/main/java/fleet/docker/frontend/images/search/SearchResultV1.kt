/*
 * Jackson binds one Docker Hub v1 search hit to this class, and a whole page of hits to
 * SinglePage, ignoring unknown JSON fields. Each hit converts to a DockerSearchService.Result of
 * kind IMAGE.
 */
package fleet.docker.frontend.images.search

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
internal class SearchResultV1 {
  @JsonProperty("name")
  var name: String? = null

  @JsonProperty("star_count")
  var starCount: Int = 0

  @JsonProperty("is_official")
  var isOfficial: Boolean = false

  @JsonProperty("is_trusted")
  var isTrusted: Boolean = false

  @JsonProperty("description")
  var description: String? = null

  @JsonIgnoreProperties(ignoreUnknown = true)
  class SinglePage {
    @JsonProperty("num_pages")
    var pagesCount: Int = 0

    @JsonProperty("num_results")
    var totalCount: Int = 0

    @JsonProperty("page")
    var page: Int = 0

    @JsonProperty("page_size")
    var pageSize: Int = 0

    @JsonProperty("query")
    var query: String? = null

    @JsonProperty("results")
    var results: List<SearchResultV1>? = null
  }

  /**
   * A null name becomes an empty image string. Stars and the official and trusted flags are
   * dropped.
   */
  internal fun toDockerSearchResult(): DockerSearchService.Result =
    DockerSearchService.Result(
      image = name ?: "",
      description = description,
      kind = DockerSearchService.Result.Kind.IMAGE,
    )
}
